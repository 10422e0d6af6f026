/*
 * Turns a grid cell and a mask into a GeneratedStair placed on the nearest surface found near an
 * expected height. resolve uses findRoadSurface to pick the block, then chooses dead coral on
 * slabs, a coral state for coral blocks, or a stair state otherwise. The grid point's second
 * coordinate is used as world Z.
 */
package ru.bravarix.minecraft;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Half;

import ru.bravarix.raster.GridPoint;

/**
 * Определяет итоговый {@link GeneratedStair} для одной ячейки сетки.
 */
public final class SurfaceScanner {

    private SurfaceScanner() {
    }

    public static GeneratedStair resolve(Level level, GridPoint cell, int expectedY, Block selectedBlock, Half half, int mask) {
        int x = cell.x();
        int z = cell.y();

        // Without a level there can be no surface search or slab check, so the position is taken
        // at expectedY and only the coral-or-stair choice is made.
        if (level == null) {
            BlockPos defaultPos = new BlockPos(x, expectedY, z);
            boolean isCoral = CoralStateMapper.isCoral(selectedBlock);
            BlockState state = isCoral ? CoralStateMapper.fromMask(selectedBlock, mask) : StairStateMapper.fromMask(selectedBlock, mask, half);
            return new GeneratedStair(defaultPos, state, mask);
        }

        BlockPos anchor = findRoadSurface(level, x, z, expectedY);
        BlockState surfaceState = level.getBlockState(anchor);
        // The slab check runs before the coral check, so a slab surface always gets dead coral,
        // even when a coral block was selected.
        if (surfaceState.getBlock() instanceof SlabBlock) {
            Block deadCoral = CoralStateMapper.resolveDeadCoral(selectedBlock);
            BlockState coralState = CoralStateMapper.fromMask(deadCoral, mask);
            return new GeneratedStair(anchor, coralState, mask);
        }

        // Проверяем, выбран ли напрямую блок коралла
        boolean isCoral = CoralStateMapper.isCoral(selectedBlock);
        if (isCoral) {
            BlockState state = CoralStateMapper.fromMask(selectedBlock, mask);
            return new GeneratedStair(anchor, state, mask);
        }

        BlockState state = StairStateMapper.fromMask(selectedBlock, mask, half);
        return new GeneratedStair(anchor, state, mask);
    }

    /**
     * Ищет сверху вниз в окне ±6 вокруг {@code preferredY} первый непустой
     * блок (не воздух и не жидкость), над которым воздух, замещаемый блок или
     * коралл. Если такого нет, возвращает позицию на {@code preferredY}.
     */
    public static BlockPos findRoadSurface(Level level, int x, int z, int preferredY) {
        // The ±6 window is clamped to the level's height limits; for preferredY 64 it scans from
        // 70 down to 58, and the highest match wins.
        int minY = Math.max(level.getMinY(), preferredY - 6);
        int maxY = Math.min(level.getMaxY(), preferredY + 6);

        for (int y = maxY; y >= minY; y--) {
            BlockPos pos = new BlockPos(x, y, z);
            BlockState state = level.getBlockState(pos);
            if (state.isAir() || state.liquid()) continue;
            BlockState aboveState = level.getBlockState(pos.above());
            // Air, a replaceable block or a coral above a block all count as open, so the block
            // below is accepted as the surface.
            boolean isRoadSurface = aboveState.isAir() || aboveState.canBeReplaced() || CoralStateMapper.isCoral(aboveState.getBlock());
            if (isRoadSurface) {
                return pos;
            }
        }
        // This fallback is returned even when that position holds air or liquid.
        return new BlockPos(x, preferredY, z);
    }
}
