// Stand-in for Minecraft (a whole game, not rebuilt here): what the server hands to command
// registration; the mod reads nothing from it.
package net.minecraft.commands;

public interface CommandBuildContext {
}
