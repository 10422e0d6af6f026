// Stand-in for Minecraft (a whole game, not rebuilt here): a slab block.
package net.minecraft.world.level.block;

public class SlabBlock extends Block {
}
