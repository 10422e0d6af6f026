/*
 * Converts between the integer stair masks used by the optimiser and stair block states. fromMask
 * maps a mask to a facing and shape, and fromState inverts it by trying each mask in
 * StairMask.ALLOWED through fromMask. Blocks that are not StairBlock yield null or -1.
 */
package ru.bravarix.minecraft;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Half;
import net.minecraft.world.level.block.state.properties.StairsShape;

import ru.bravarix.raster.StairMask;

public final class StairStateMapper {
    private StairStateMapper() {}

    public static boolean isStairs(Block block) { return block instanceof StairBlock; }

    /**
     * Only twelve masks have a stair shape. Any other value, for example 0, 6, 9 or 15, and any
     * block that is not a StairBlock return null, so callers must handle a missing state. Half is
     * passed through unchanged.
     */
    public static BlockState fromMask(Block stairBlock, int mask, Half half) {
        if (!(stairBlock instanceof StairBlock stairs)) return null;
        StairsShape shape;
        Direction facing;
        switch (mask) {
            case 1 -> { facing = Direction.NORTH; shape = StairsShape.OUTER_LEFT; }
            case 2 -> { facing = Direction.NORTH; shape = StairsShape.OUTER_RIGHT; }
            case 3 -> { facing = Direction.NORTH; shape = StairsShape.STRAIGHT; }
            case 4 -> { facing = Direction.SOUTH; shape = StairsShape.OUTER_RIGHT; }
            case 5 -> { facing = Direction.WEST; shape = StairsShape.STRAIGHT; }
            case 7 -> { facing = Direction.NORTH; shape = StairsShape.INNER_LEFT; }
            case 8 -> { facing = Direction.SOUTH; shape = StairsShape.OUTER_LEFT; }
            case 10 -> { facing = Direction.EAST; shape = StairsShape.STRAIGHT; }
            case 11 -> { facing = Direction.NORTH; shape = StairsShape.INNER_RIGHT; }
            case 12 -> { facing = Direction.SOUTH; shape = StairsShape.STRAIGHT; }
            case 13 -> { facing = Direction.SOUTH; shape = StairsShape.INNER_RIGHT; }
            case 14 -> { facing = Direction.SOUTH; shape = StairsShape.INNER_LEFT; }
            default -> { return null; }
        }
        return stairs.defaultBlockState().setValue(StairBlock.FACING, facing).setValue(StairBlock.HALF, half).setValue(StairBlock.SHAPE, shape);
    }

    /**
     * Returns -1 for non-stair blocks and for facing/shape pairs that no allowed mask produces;
     * half is read only to pass back into fromMask and never affects which mask matches.
     */
    public static int fromState(BlockState state) {
        if (!(state.getBlock() instanceof StairBlock)) return -1;
        Half half = state.getValue(StairBlock.HALF);
        Direction facing = state.getValue(StairBlock.FACING);
        StairsShape shape = state.getValue(StairBlock.SHAPE);
        // fromMask builds corners only facing north or south: an east or west corner is the one of
        // the facing on its side, with left and right swapped (east OUTER_LEFT is north OUTER_RIGHT).
        if ((facing == Direction.EAST || facing == Direction.WEST) && shape != StairsShape.STRAIGHT) {
            boolean left = shape == StairsShape.INNER_LEFT || shape == StairsShape.OUTER_LEFT;
            boolean inner = shape == StairsShape.INNER_LEFT || shape == StairsShape.INNER_RIGHT;
            // Example: WEST with INNER_LEFT has left and inner both true, and WEST is not EAST,
            // which differs from left, so facing becomes SOUTH and the shape INNER_RIGHT, matching
            // mask 13.
            facing = (facing == Direction.EAST) == left ? Direction.NORTH : Direction.SOUTH;
            shape = inner ? (left ? StairsShape.INNER_RIGHT : StairsShape.INNER_LEFT) : (left ? StairsShape.OUTER_RIGHT : StairsShape.OUTER_LEFT);
        }
        // The first mask in StairMask.ALLOWED whose produced facing and shape match wins, so the
        // result depends on the order of that array.
        for (int mask : StairMask.ALLOWED) {
            BlockState produced = fromMask(state.getBlock(), mask, half);
            if (produced != null && produced.getValue(StairBlock.FACING) == facing && produced.getValue(StairBlock.SHAPE) == shape) return mask;
        }
        return -1;
    }
}
