// Stand-in for Minecraft (a whole game, not rebuilt here): a coloured dust particle (RGB colour).
package net.minecraft.core.particles;

public record DustParticleOptions(int color, float scale) {
}
