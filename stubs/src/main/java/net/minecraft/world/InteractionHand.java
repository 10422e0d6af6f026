// Stand-in for Minecraft (a whole game, not rebuilt here): the hand a click is made with.
package net.minecraft.world;

public enum InteractionHand {
    MAIN_HAND,
    OFF_HAND
}
