/*
 * Finds the edge of a build made of the chosen material inside a box. For each edge block it
 * returns a replacement state and a four-bit mask. resolveStairBlock first turns the chosen block
 * into its stair variant. isStairMaterial and isRoadMarking decide which blocks belong to the
 * build, and isNonStairMaterial marks a neighbour as foreign. generate reads the eight horizontal
 * neighbours of every matching block and maps the foreign ones to a facing, a shape and a mask;
 * corals get their state from CoralStateMapper.fromMask. Nothing is placed in the world here.
 */
package ru.bravarix.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Half;
import net.minecraft.world.level.block.state.properties.StairsShape;

/**
 * Строит периметр из {@link GeneratedStair} (pos + готовый state + mask):
 * сканирует каждый блок в заданном bbox и по восьми соседям выбирает
 * направление и форму ступеньки.
 */
public final class BorderGenerator {

    private BorderGenerator() {}

    /**
     * Проверка, является ли блок «материалом для ступеньки» исходя из того, 
     * какой блок был выбран для построения.
     */
    public static boolean isStairMaterial(Block block, Block stairBlock) {
        if (block == null || stairBlock == null) return false;
        if (block == stairBlock) return true;
        
        // Для кораллов материалом считается любой коралл
        if (CoralStateMapper.isCoral(stairBlock)) {
            return CoralStateMapper.isCoral(block);
        }

        // Only registry paths are compared below, so blocks from different namespaces with equal
        // paths count as the same material.
        Identifier stairKey = BuiltInRegistries.BLOCK.getKey(stairBlock);
        Identifier blockKey = BuiltInRegistries.BLOCK.getKey(block);
        
        if (stairKey == null || blockKey == null) return false;
        String sPath = stairKey.getPath();
        String bPath = blockKey.getPath();

        // Если путь совпадает целиком
        if (sPath.equals(bPath)) return true;

        // Если выбрана ступенька, проверяем связанные блоки
        if (sPath.endsWith("_stairs")) {
            // Example: for stone_brick_stairs the base is stone_brick. stone_bricks matches as
            // base plus s, stone matches through the _brick check, and the closing prefix test
            // also accepts any path starting with stone_brick, such as stone_brick_wall.
            String base = sPath.substring(0, sPath.length() - "_stairs".length());
            if (bPath.equals(base)) return true; // быстрое сравнение с base
            if (bPath.equals(base + "s")) return true; // например bricks для brick_stairs
            if (bPath.equals(base + "_block")) return true;
            if (bPath.equals(base + "_slab")) return true;
            if (bPath.equals(base + "_planks")) return true;
            if (bPath.equals(base + "_bricks")) return true;
            if (bPath.equals(base + "_tiles")) return true;
            // Например stone_brick_stairs -> stone
            if (base.equals(bPath + "_brick")) return true;
            if (base.equals(bPath + "_tile")) return true;
            // Общий префикс названий
            if (bPath.startsWith(base) || base.startsWith(bPath)) return true;
        } else if (bPath.endsWith("_stairs")) {
            // This is the reverse case, where the chosen block is not a stair but the scanned one
            // is. With oak_planks chosen, oak_stairs counts as material, because oak_planks begins
            // with its base oak.
            String base = bPath.substring(0, bPath.length() - "_stairs".length());
            if (sPath.equals(base)) return true;
            if (sPath.startsWith(base) || base.startsWith(sPath)) return true;
        }

        return false;
    }

    /**
     * Возвращает блок ступеньки для переданного выбранного блока
     * (например, для {@code stone} вернёт {@code stone_stairs}),
     * если он существует. Если выбрана ступенька или коралл,
     * возвращает его же.
     */
    public static Block resolveStairBlock(Block selectedBlock) {
        // Ступеньки и кораллы не заменяем.
        if (selectedBlock instanceof StairBlock || CoralStateMapper.isCoral(selectedBlock)) {
            return selectedBlock;
        }

        // Looks up the path plus _stairs in the same namespace, so stone gives stone_stairs. If no
        // block is registered under that id, the chosen block is returned, and generate then uses
        // its default state.
        Identifier key = BuiltInRegistries.BLOCK.getKey(selectedBlock);
        if (key != null) {
            String path = key.getPath();
            Identifier stairId = Identifier.fromNamespaceAndPath(key.getNamespace(), path + "_stairs");
            Optional<Holder.Reference<Block>> stairHolder = BuiltInRegistries.BLOCK.get(stairId);
            if (stairHolder.isPresent()) {
                return stairHolder.get().value();
            }
        }
        return selectedBlock;
    }

    /**
     * Возвращает true, если блок считается дорожной разметкой (светлые блоки),
     * а также для любых ступенек и кораллов.
     */
    public static boolean isRoadMarking(Block block) {
        if (block == null) return false;
        // Ступеньки и кораллы тоже считаются разметкой
        if ((block instanceof StairBlock) || CoralStateMapper.isCoral(block)) return true;
        
        Identifier id = BuiltInRegistries.BLOCK.getKey(block);
        if (id == null) return false;
        String path = id.getPath();
        // These are plain substring tests, so any path containing these words, such as
        // polished_diorite or quartz_bricks, counts as a marking.
        return path.contains("quartz") || path.contains("white_concrete") || path.contains("yellow_concrete") ||
               path.contains("calcite") || path.contains("white_wool") || path.contains("yellow_wool") ||
               path.contains("white_terracotta") || path.contains("yellow_terracotta") || path.contains("diorite");
    }

    /**
     * A neighbour is foreign only when it is neither material nor marking. Markings and any stair
     * or coral neighbour therefore never create an edge.
     */
    public static boolean isNonStairMaterial(Level level, BlockPos neighborPos, Block stairBlock) {
        Block block = level.getBlockState(neighborPos).getBlock();
        
        // Сосед «чужой», если он не материал ступеньки и не разметка
        return !isStairMaterial(block, stairBlock) && !isRoadMarking(block);
    }

    /**
     * Проходит по всем блокам в параллелепипеде между {@code start} и {@code end} и
     * ставит ступеньку на каждом блоке материала, граничащем с чужими блоками;
     * направление и форма выбираются по восьми соседям.
     */
    public static List<GeneratedStair> generate(Level level, BlockPos start, BlockPos end, Block selectedBlock, Half defaultHalf) {
        List<GeneratedStair> result = new ArrayList<>();
        // Null arguments yield an empty list rather than an exception.
        if (level == null || start == null || end == null || selectedBlock == null) return result;
        
        Block actualStairBlock = resolveStairBlock(selectedBlock);
        boolean isCoral = CoralStateMapper.isCoral(actualStairBlock);
        
        // Corners may be given in any order. The box is inclusive on every axis, so equal corners
        // scan a single block.
        int minX = Math.min(start.getX(), end.getX());
        int maxX = Math.max(start.getX(), end.getX());
        int minY = Math.min(start.getY(), end.getY());
        int maxY = Math.max(start.getY(), end.getY());
        int minZ = Math.min(start.getZ(), end.getZ());
        int maxZ = Math.max(start.getZ(), end.getZ());
        
        // Scanning goes by y, then x, then z, which fixes the order of the returned list.
        // Neighbours are read from the level even outside the box, so a block on the box face is
        // an edge only if the world beyond it is foreign.
        for (int y = minY; y <= maxY; y++) {
            for (int x = minX; x <= maxX; x++) {
                for (int z = minZ; z <= maxZ; z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    BlockState current = level.getBlockState(pos);
                    
                    if (current.isAir()) continue;
                    // Разметку, отличную от выбранного блока, не трогаем
                    if (isRoadMarking(current.getBlock()) && current.getBlock() != actualStairBlock) {
                        continue;
                    }
                    if (!isStairMaterial(current.getBlock(), actualStairBlock)) continue; // Не трогаем чужие сооружения

                    // Проверяем 8 соседей (в мировых сторонах и диагональ)
                    boolean n = isNonStairMaterial(level, pos.north(), actualStairBlock);
                    boolean s = isNonStairMaterial(level, pos.south(), actualStairBlock);
                    boolean w = isNonStairMaterial(level, pos.west(), actualStairBlock);
                    boolean e = isNonStairMaterial(level, pos.east(), actualStairBlock);
                    
                    boolean nw = isNonStairMaterial(level, pos.north().west(), actualStairBlock);
                    boolean ne = isNonStairMaterial(level, pos.north().east(), actualStairBlock);
                    boolean sw = isNonStairMaterial(level, pos.south().west(), actualStairBlock);
                    boolean se = isNonStairMaterial(level, pos.south().east(), actualStairBlock);

                    // The order of the if-chain sets precedence. Two adjacent foreign sides give
                    // an outer corner, a single foreign side gives a straight stair, and diagonals
                    // are checked only when all four sides are material, giving an inner corner.
                    // For example, with only north foreign the result is SOUTH, STRAIGHT, 0b0011;
                    // with north and east foreign it is SOUTH, OUTER_RIGHT, 0b1011. Opposite sides
                    // alone, as on a one-block strip, fall to the north branch.
                    Direction facing = null;
                    StairsShape shape = StairsShape.STRAIGHT;
                    // These defaults matter only once a branch sets facing. A block with none of
                    // its eight neighbours foreign keeps facing null and is left out of the
                    // result.
                    int mask = 0b0011;

                    // Логика перевода окружения в форму ступеньки
                    if (n && e) {
                        facing = Direction.SOUTH; shape = StairsShape.OUTER_RIGHT; mask = 0b1011;
                    } else if (n && w) {
                        facing = Direction.SOUTH; shape = StairsShape.OUTER_LEFT; mask = 0b0111;
                    } else if (s && e) {
                        facing = Direction.NORTH; shape = StairsShape.OUTER_LEFT; mask = 0b1110;
                    } else if (s && w) {
                        facing = Direction.NORTH; shape = StairsShape.OUTER_RIGHT; mask = 0b1101;
                    } else if (n) {
                        facing = Direction.SOUTH; shape = StairsShape.STRAIGHT; mask = 0b0011;
                    } else if (s) {
                        facing = Direction.NORTH; shape = StairsShape.STRAIGHT; mask = 0b1100;
                    } else if (w) {
                        facing = Direction.EAST; shape = StairsShape.STRAIGHT; mask = 0b0101;
                    } else if (e) {
                        facing = Direction.WEST; shape = StairsShape.STRAIGHT; mask = 0b1010;
                    } else if (nw) {
                        facing = Direction.SOUTH; shape = StairsShape.INNER_LEFT; mask = 0b0001;
                    } else if (ne) {
                        facing = Direction.SOUTH; shape = StairsShape.INNER_RIGHT; mask = 0b0010;
                    } else if (sw) {
                        facing = Direction.NORTH; shape = StairsShape.INNER_RIGHT; mask = 0b0100;
                    } else if (se) {
                        facing = Direction.NORTH; shape = StairsShape.INNER_LEFT; mask = 0b1000;
                    }

                    if (facing != null) {
                        BlockState stairState;
                        // Coral states depend only on the mask; facing, shape and defaultHalf are
                        // ignored for them.
                        if (isCoral) {
                            stairState = CoralStateMapper.fromMask(actualStairBlock, mask);
                        } else if (actualStairBlock instanceof StairBlock stairs) {
                            stairState = stairs.defaultBlockState()
                                .setValue(StairBlock.FACING, facing)
                                .setValue(StairBlock.HALF, (defaultHalf != null) ? defaultHalf : Half.BOTTOM)
                                .setValue(StairBlock.SHAPE, shape);
                        } else {
                            // A chosen block with no stair variant is used in its default state,
                            // but its mask is still recorded.
                            stairState = actualStairBlock.defaultBlockState();
                        }
                        result.add(new GeneratedStair(pos, stairState, mask));
                    }
                }
            }
        }
        
        return result;
    }
}
