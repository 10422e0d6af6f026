// Stand-in for Minecraft (a whole game, not rebuilt here): the chat colours in use.
package net.minecraft;

public enum ChatFormatting {
    GOLD,
    RED
}
