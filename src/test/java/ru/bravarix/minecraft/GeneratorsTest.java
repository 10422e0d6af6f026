/*
 * Calls the generators, surface scanner and state mappers directly against a ServerLevel, without
 * the command layer. Blocks are laid on layer y 63 with fill, and byPos turns a generated list
 * into a position map while asserting that each mask is allowed. The tests check cell counts,
 * facing and shape of stairs, coral choices, and the mapping between masks and block states in
 * both directions.
 */
package ru.bravarix.minecraft;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.BaseCoralWallFanBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Half;
import net.minecraft.world.level.block.state.properties.StairsShape;
import ru.bravarix.raster.GridPoint;
import ru.bravarix.raster.StairMask;

class GeneratorsTest {
    /**
     * A fresh level per test, since JUnit makes a new instance for each test method.
     */
    private final ServerLevel level = new ServerLevel();

    private void fill(int x1, int z1, int x2, int z2, Block block) {
        // Fills the inclusive rectangle x1..x2, z1..z2 on layer y 63.
        for (int x = x1; x <= x2; x++) for (int z = z1; z <= z2; z++) level.setBlock(new BlockPos(x, 63, z), block.defaultBlockState(), 3);
    }

    private static Map<BlockPos, BlockState> byPos(List<GeneratedStair> stairs) {
        Map<BlockPos, BlockState> map = new HashMap<>();
        for (GeneratedStair stair : stairs) {
            // Every generated mask must be one of the allowed ones; the message names the mask
            // that failed.
            assertTrue(StairMask.isAllowed(stair.mask()), "mask " + stair.mask());
            // A later stair at the same position replaces an earlier one, so size counts distinct
            // positions.
            map.put(stair.pos(), stair.state());
        }
        return map;
    }

    @Test
    void borderEdgesTheMaterialAndLeavesTheInsideAndMarkings() {
        // Bricks cover x 0..2, z 0..3, a block of 3 by 4 = 12 cells.
        fill(0, 0, 2, 3, Blocks.BRICKS);
        // The quartz block beside the bricks is a marking, not material, so it gets no stair.
        level.setBlock(new BlockPos(3, 63, 1), Blocks.QUARTZ_BLOCK.defaultBlockState(), 3);
        // The corners are given from (3, 3) to (0, 0), the reverse of the material's order.
        List<GeneratedStair> generated = BorderGenerator.generate(level, new BlockPos(3, 63, 3),
                new BlockPos(0, 63, 0), Blocks.BRICK_STAIRS, Half.TOP);
        Map<BlockPos, BlockState> stairs = byPos(generated);
        // The 12 brick cells minus the inside cells (1, 1) and (1, 2) leave 10 edge stairs.
        assertEquals(10, stairs.size());
        assertFalse(stairs.containsKey(new BlockPos(1, 63, 1)));
        assertFalse(stairs.containsKey(new BlockPos(3, 63, 1)));
        BlockState corner = stairs.get(new BlockPos(0, 63, 0));
        assertEquals(Direction.SOUTH, corner.getValue(StairBlock.FACING));
        assertEquals(StairsShape.OUTER_LEFT, corner.getValue(StairBlock.SHAPE));
        assertEquals(Half.TOP, corner.getValue(StairBlock.HALF));
        assertEquals(Direction.WEST, stairs.get(new BlockPos(2, 63, 2)).getValue(StairBlock.FACING));
        // The marking beside (2, 63, 1) is no foreign block, but the grass beyond its corner is.
        assertEquals(StairsShape.INNER_RIGHT, stairs.get(new BlockPos(2, 63, 1)).getValue(StairBlock.SHAPE));
        // As an edge's mask holds its foreign side, an inner corner's holds the one corner by the grass.
        assertTrue(generated.contains(new GeneratedStair(new BlockPos(2, 63, 1), stairs.get(new BlockPos(2, 63, 1)), StairMask.NE)));
    }

    @Test
    void materialFollowsTheStairName() {
        assertTrue(BorderGenerator.isStairMaterial(Blocks.BRICKS, Blocks.BRICK_STAIRS));
        // Stone counts as material for stone brick stairs, as bricks do for brick stairs.
        assertTrue(BorderGenerator.isStairMaterial(Blocks.STONE, Blocks.STONE_BRICK_STAIRS));
        assertTrue(BorderGenerator.isStairMaterial(Blocks.OAK_PLANKS, Blocks.OAK_STAIRS));
        assertFalse(BorderGenerator.isStairMaterial(Blocks.GRASS_BLOCK, Blocks.OAK_STAIRS));
        // Any coral fan, dead or alive, counts as material when a coral is selected.
        assertTrue(BorderGenerator.isStairMaterial(Blocks.DEAD_FIRE_CORAL_FAN, Blocks.TUBE_CORAL_FAN));
        assertFalse(BorderGenerator.isStairMaterial(Blocks.STONE, Blocks.TUBE_CORAL_FAN));
        assertEquals(Blocks.STONE_STAIRS, BorderGenerator.resolveStairBlock(Blocks.STONE));
        // A block with no stair form resolves to itself.
        assertEquals(Blocks.DIRT, BorderGenerator.resolveStairBlock(Blocks.DIRT));
    }

    @Test
    void smoothTurnsEachPathOfMaterialIntoStairs() {
        // Planks along z 0 for x 0..5 and along x 5 for z 1..4 make a path of 6 + 4 = 10 cells.
        fill(0, 0, 5, 0, Blocks.OAK_PLANKS);
        fill(5, 1, 5, 4, Blocks.OAK_PLANKS);
        // The slab replaces a plank inside the path, so it still counts, but as a slab cell.
        level.setBlock(new BlockPos(2, 63, 0), Blocks.OAK_SLAB.defaultBlockState(), 3);
        // A lone plank at (9, 4) adds one more cell, 11 in all.
        fill(9, 4, 9, 4, Blocks.OAK_PLANKS);
        Map<BlockPos, BlockState> stairs = byPos(SmoothGenerator.generate(level, new BlockPos(0, 63, 0),
                new BlockPos(9, 63, 4), Blocks.OAK_STAIRS, Half.BOTTOM));
        assertEquals(11, stairs.size());
        assertEquals(Blocks.OAK_STAIRS, stairs.get(new BlockPos(5, 63, 4)).getBlock());
        assertEquals(Blocks.OAK_STAIRS, stairs.get(new BlockPos(0, 63, 0)).getBlock());
        // The slab cell gets a coral instead of a stair.
        assertTrue(CoralStateMapper.isCoral(stairs.get(new BlockPos(2, 63, 0)).getBlock()));
        // The lone cell, with no path neighbours, gets the state of mask 11.
        assertEquals(StairStateMapper.fromMask(Blocks.OAK_STAIRS, 11, Half.BOTTOM), stairs.get(new BlockPos(9, 63, 4)));
    }

    @Test
    void surfaceIsSoughtSixBlocksAroundTheExpectedHeight() {
        // On flat ground the surface at y 63 is found from an expected height of 66.
        assertEquals(new BlockPos(0, 63, 0), SurfaceScanner.findRoadSurface(level, 0, 0, 66));
        for (int y = 64; y <= 69; y++) level.setBlock(new BlockPos(1, y, 0), Blocks.STONE.defaultBlockState(), 3);
        // A stone column 64..69 is topped at 69, five above the expected 64.
        assertEquals(new BlockPos(1, 69, 0), SurfaceScanner.findRoadSurface(level, 1, 0, 64));
        level.setBlock(new BlockPos(1, 70, 0), Blocks.STONE.defaultBlockState(), 3);
        level.setBlock(new BlockPos(1, 71, 0), Blocks.STONE.defaultBlockState(), 3);
        // Once the stone reaches 71, seven above 64, the scan gives (1, 64, 0) instead of the
        // column's top.
        assertEquals(new BlockPos(1, 64, 0), SurfaceScanner.findRoadSurface(level, 1, 0, 64));
        level.setBlock(new BlockPos(2, 64, 0), Blocks.WATER.defaultBlockState(), 3);
        // Water above the ground is not the surface; the ground below it at y 63 is.
        assertEquals(new BlockPos(2, 63, 0), SurfaceScanner.findRoadSurface(level, 2, 0, 64));
    }

    @Test
    void slabSurfaceGivesDeadCoralAndNoLevelKeepsTheHeight() {
        GridPoint cell = new GridPoint(4, 0);
        // On plain grass the stair goes on the surface at y 63, not at the expected 64, with the
        // given mask.
        assertEquals(new GeneratedStair(new BlockPos(4, 63, 0), StairStateMapper.fromMask(Blocks.OAK_STAIRS, 12, Half.BOTTOM), 12),
                SurfaceScanner.resolve(level, cell, 64, Blocks.OAK_STAIRS, Half.BOTTOM, 12));
        level.setBlock(new BlockPos(4, 63, 0), Blocks.OAK_SLAB.defaultBlockState(), 3);
        // On a slab a coral block turns into its dead floor fan.
        assertEquals(Blocks.DEAD_BRAIN_CORAL_FAN,
                SurfaceScanner.resolve(level, cell, 64, Blocks.BRAIN_CORAL_FAN, Half.BOTTOM, 11).state().getBlock());
        // On a slab a stair block gives the dead tube coral, here as a wall fan.
        assertEquals(Blocks.DEAD_TUBE_CORAL_WALL_FAN,
                SurfaceScanner.resolve(level, cell, 64, Blocks.OAK_STAIRS, Half.BOTTOM, 3).state().getBlock());
        // With no level the expected height 80 is kept as is.
        assertEquals(new BlockPos(4, 80, 0), SurfaceScanner.resolve(null, cell, 80, Blocks.OAK_STAIRS, Half.BOTTOM, 3).pos());
    }

    @Test
    void stairStatesMatchTheirMasksBothWays() {
        for (int mask : StairMask.ALLOWED) {
            BlockState state = StairStateMapper.fromMask(Blocks.STONE_STAIRS, mask, Half.TOP);
            assertEquals(Half.TOP, state.getValue(StairBlock.HALF));
            // Each allowed mask maps to a stair state and back to the same mask, keeping the half.
            assertEquals(mask, StairStateMapper.fromState(state));
        }
        BlockState east = Blocks.STONE_STAIRS.defaultBlockState().setValue(StairBlock.FACING, Direction.EAST);
        assertEquals(StairMask.NE, StairStateMapper.fromState(east.setValue(StairBlock.SHAPE, StairsShape.OUTER_LEFT)));
        // A west-facing inner left stair reads back as mask 13.
        assertEquals(13, StairStateMapper.fromState(east.setValue(StairBlock.FACING, Direction.WEST).setValue(StairBlock.SHAPE, StairsShape.INNER_LEFT)));
        // Masks 0, 6, 9 and 15 have no stair state.
        for (int mask : new int[] {0, 6, 9, 15}) assertNull(StairStateMapper.fromMask(Blocks.STONE_STAIRS, mask, Half.BOTTOM));
        assertNull(StairStateMapper.fromMask(Blocks.STONE, 3, Half.BOTTOM));
        // A block that is not a stair reads back as -1.
        assertEquals(-1, StairStateMapper.fromState(Blocks.STONE.defaultBlockState()));
    }

    @Test
    void coralSidesGiveWallFansAndCornersFloorFans() {
        // Each of the four side masks gives a wall fan with its own facing.
        Map<Integer, Direction> sides = Map.of(3, Direction.SOUTH, 5, Direction.EAST, 10, Direction.WEST, 12, Direction.NORTH);
        sides.forEach((mask, facing) -> {
            BlockState state = CoralStateMapper.fromMask(Blocks.FIRE_CORAL_FAN, mask);
            assertEquals(Blocks.FIRE_CORAL_WALL_FAN, state.getBlock());
            assertEquals(facing, state.getValue(BaseCoralWallFanBlock.FACING));
        });
        // Mask 7 gives the floor fan even when a wall fan is passed in.
        assertEquals(Blocks.FIRE_CORAL_FAN.defaultBlockState(), CoralStateMapper.fromMask(Blocks.FIRE_CORAL_WALL_FAN, 7));
        assertNull(CoralStateMapper.fromMask(Blocks.OAK_STAIRS, 3));
        assertEquals(Blocks.DEAD_HORN_CORAL_FAN, CoralStateMapper.resolveDeadCoral(Blocks.HORN_CORAL_WALL_FAN));
        assertEquals(Blocks.DEAD_HORN_CORAL_FAN, CoralStateMapper.resolveDeadCoral(Blocks.DEAD_HORN_CORAL_FAN));
        // A block that is not coral falls back to dead tube coral.
        assertEquals(Blocks.DEAD_TUBE_CORAL_FAN, CoralStateMapper.resolveDeadCoral(Blocks.OAK_STAIRS));
    }
}
