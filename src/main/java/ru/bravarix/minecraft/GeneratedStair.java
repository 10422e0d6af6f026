package ru.bravarix.minecraft;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Одна сгенерированная ступень границы: позиция, готовое состояние блока
 * для выбранного материала и маска формы.
 */
public record GeneratedStair(BlockPos pos, BlockState state, int mask) {}
