// Stand-in for Minecraft (a whole game, not rebuilt here): any player.
package net.minecraft.world.entity.player;

import net.minecraft.server.permissions.PermissionSet;

public abstract class Player {
    public abstract PermissionSet permissions();
}
