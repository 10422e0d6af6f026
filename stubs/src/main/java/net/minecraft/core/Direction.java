// Stand-in for Minecraft (a whole game, not rebuilt here): the six faces of a block.
package net.minecraft.core;

public enum Direction {
    DOWN, UP, NORTH, SOUTH, WEST, EAST
}
