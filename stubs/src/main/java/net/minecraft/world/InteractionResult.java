// Stand-in for Minecraft (a whole game, not rebuilt here): how a click was handled; PASS leaves it
// to whoever comes next.
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS,
    PASS
}
