// Stand-in for Minecraft (a whole game, not rebuilt here): a world of blocks. Where no block was
// set it is flat ground: grass_block at y 63, stone below down to -64, air above.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public abstract class Level {
    private static final int GROUND_Y = 63;

    private final Map<BlockPos, BlockState> blocks = new HashMap<>();

    /** The block at height y of the untouched flat ground. */
    public static BlockState flatGround(int y) {
        if (y == GROUND_Y) return Blocks.GRASS_BLOCK.defaultBlockState();
        return (y < GROUND_Y && y >= -64 ? Blocks.STONE : Blocks.AIR).defaultBlockState();
    }

    public BlockState getBlockState(BlockPos pos) {
        BlockState state = blocks.get(pos);
        return state != null ? state : flatGround(pos.getY());
    }

    /** {@code flags} would tell neighbours and clients; here the block is simply set. */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (pos.getY() < getMinY() || pos.getY() > getMaxY()) return false;
        blocks.put(pos, state);
        return true;
    }

    public boolean isClientSide() {
        return false;
    }

    public int getMinY() {
        return -64;
    }

    public int getMaxY() {
        return 319;
    }
}
