/*
 * Converts between the floor, wall and dead variants of coral fans by rewriting registry paths,
 * and turns a four-bit edge mask from BorderGenerator into a coral fan state. isCoral identifies
 * fans by class or by path suffix. getFloorBlock and getWallBlock swap the _coral_fan and
 * _coral_wall_fan suffixes, returning the input when the swapped id is not registered. fromMask
 * uses both to pick a wall fan for the four straight-edge masks and a floor fan otherwise.
 */
package ru.bravarix.minecraft;

import java.util.Optional;

import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.BaseCoralFanBlock;
import net.minecraft.world.level.block.BaseCoralWallFanBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

public final class CoralStateMapper {

    private CoralStateMapper() {}

    public static boolean isCoral(Block block) {
        if (block == null) return false;
        if (block instanceof BaseCoralFanBlock || 
            block instanceof BaseCoralWallFanBlock) {
            return true;
        }
        // The path suffix test also accepts blocks that are not instances of the two fan classes.
        Identifier id = BuiltInRegistries.BLOCK.getKey(block);
        if (id != null) {
            String path = id.getPath();
            return path.endsWith("_coral_fan") || path.endsWith("_coral_wall_fan");
        }
        return false;
    }

    /**
     * Возвращает мёртвую напольную версию выбранного коралла (или саму напольную,
     * если мёртвой нет). Для не-коралла возвращает мёртвый трубчатый веер.
     */
    public static Block resolveDeadCoral(Block block) {
        // Example: tube_coral_wall_fan becomes tube_coral_fan, then dead_tube_coral_fan if that id
        // is registered. A path already starting with dead_ is returned as the floor block.
        if (isCoral(block)) {
            Block floor = getFloorBlock(block);
            Identifier id = BuiltInRegistries.BLOCK.getKey(floor);
            if (id != null) {
                String path = id.getPath();
                if (!path.startsWith("dead_")) {
                    Identifier deadId = Identifier.fromNamespaceAndPath(id.getNamespace(), "dead_" + path);
                    Optional<Holder.Reference<Block>> deadHolder = BuiltInRegistries.BLOCK.get(deadId);
                    if (deadHolder.isPresent()) {
                        return deadHolder.get().value();
                    }
                }
            }
            return floor;
        }
        return Blocks.DEAD_TUBE_CORAL_FAN;
    }

    public static Block getFloorBlock(Block block) {
        if (block == null) return Blocks.DEAD_HORN_CORAL_FAN;
        Identifier id = BuiltInRegistries.BLOCK.getKey(block);
        if (id == null) return block;
        String path = id.getPath();
        if (path.endsWith("_coral_wall_fan")) {
            // String.replace swaps every occurrence. For example, dead_brain_coral_wall_fan
            // becomes dead_brain_coral_fan, keeping the dead_ prefix.
            String floorPath = path.replace("_coral_wall_fan", "_coral_fan");
            Identifier floorId = Identifier.fromNamespaceAndPath(id.getNamespace(), floorPath);
            Optional<Holder.Reference<Block>> floorHolder = BuiltInRegistries.BLOCK.get(floorId);
            if (floorHolder.isPresent()) {
                return floorHolder.get().value();
            }
        }
        return block;
    }

    public static Block getWallBlock(Block block) {
        if (block == null) return Blocks.DEAD_HORN_CORAL_WALL_FAN;
        Identifier id = BuiltInRegistries.BLOCK.getKey(block);
        if (id == null) return block;
        String path = id.getPath();
        if (path.endsWith("_coral_fan") && !path.endsWith("_coral_wall_fan")) {
            String wallPath = path.replace("_coral_fan", "_coral_wall_fan");
            Identifier wallId = Identifier.fromNamespaceAndPath(id.getNamespace(), wallPath);
            Optional<Holder.Reference<Block>> wallHolder = BuiltInRegistries.BLOCK.get(wallId);
            if (wallHolder.isPresent()) {
                return wallHolder.get().value();
            }
        }
        return block;
    }

    public static BlockState fromMask(Block selectedCoral, int mask) {
        // Non-coral input gives null, which BlockPlacement.validate rejects as an invalid state.
        if (!isCoral(selectedCoral)) return null;
        
        Block floorBlock = getFloorBlock(selectedCoral);
        Block wallBlock = getWallBlock(selectedCoral);
        
        // Only the four straight-edge masks become wall fans, each facing the same way generate
        // faces a straight stair for that mask; for example, 0b0011 (only north foreign) gives a
        // wall fan facing SOUTH. If the wall lookup returned something that is not a wall fan, the
        // floor fan is used instead.
        BlockState state = switch (mask) {
            case 0b0011 -> wallBlock instanceof BaseCoralWallFanBlock ? 
                wallBlock.defaultBlockState().setValue(BaseCoralWallFanBlock.FACING, Direction.SOUTH) : floorBlock.defaultBlockState();
            case 0b0101 -> wallBlock instanceof BaseCoralWallFanBlock ? 
                wallBlock.defaultBlockState().setValue(BaseCoralWallFanBlock.FACING, Direction.EAST) : floorBlock.defaultBlockState();
            case 0b1010 -> wallBlock instanceof BaseCoralWallFanBlock ? 
                wallBlock.defaultBlockState().setValue(BaseCoralWallFanBlock.FACING, Direction.WEST) : floorBlock.defaultBlockState();
            case 0b1100 -> wallBlock instanceof BaseCoralWallFanBlock ? 
                wallBlock.defaultBlockState().setValue(BaseCoralWallFanBlock.FACING, Direction.NORTH) : floorBlock.defaultBlockState();
            // Corner masks such as 0b1011 or 0b0001, and any unknown value, give the floor fan's
            // default state.
            default -> {
                // Для остальных масок — напольный веер.
                yield floorBlock.defaultBlockState();
            }
        };

        // Веер ставится без воды.
        if (state != null && state.hasProperty(BlockStateProperties.WATERLOGGED)) {
            // The hasProperty check guards setValue, which requires the property to exist on the
            // state.
            state = state.setValue(BlockStateProperties.WATERLOGGED, false);
        }

        return state;
    }
}
