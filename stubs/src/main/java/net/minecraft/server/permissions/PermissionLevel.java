// Stand-in for Minecraft (a whole game, not rebuilt here): operator levels 0 to 4, lowest first.
package net.minecraft.server.permissions;

public enum PermissionLevel {
    ALL,
    MODERATORS,
    GAMEMASTERS,
    ADMINS,
    OWNERS
}
