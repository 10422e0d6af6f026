// Stand-in for Minecraft (a whole game, not rebuilt here): what a player or command source may do.
package net.minecraft.server.permissions;

public interface PermissionSet {
    /** Everything is allowed, as for the server console. */
    PermissionSet ALL_PERMISSIONS = new PermissionSet() {};
}
