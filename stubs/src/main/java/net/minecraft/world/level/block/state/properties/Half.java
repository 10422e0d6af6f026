// Stand-in for Minecraft (a whole game, not rebuilt here): the upper or lower half of a block.
package net.minecraft.world.level.block.state.properties;

public enum Half {
    TOP,
    BOTTOM
}
