// Stand-in for Minecraft (a whole game, not rebuilt here): the game's block registry.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class BuiltInRegistries {
    public static final Registry<Block> BLOCK = new Registry<>();

    static {
        // The blocks register themselves when Blocks is first loaded.
        Blocks.bootstrap();
    }

    private BuiltInRegistries() {}
}
