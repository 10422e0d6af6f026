// Stand-in for Minecraft (a whole game, not rebuilt here): the permissions of one operator level.
package net.minecraft.server.permissions;

public record LevelBasedPermissionSet(PermissionLevel level) implements PermissionSet {
}
