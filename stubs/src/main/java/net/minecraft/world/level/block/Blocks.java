// Stand-in for Minecraft (a whole game, not rebuilt here): the blocks of the game that the jobs use,
// registered under minecraft: as they are created.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public final class Blocks {
    public static final Block AIR = register("air", new Block());
    public static final Block STONE = register("stone", new Block());
    /**
     * A plain block with no properties here; Minecraft's grass block has a snowy property.
     */
    public static final Block GRASS_BLOCK = register("grass_block", new Block());
    public static final Block DIRT = register("dirt", new Block());
    /**
     * Water here has no properties, unlike Minecraft's, which is a liquid block with a level
     * property.
     */
    public static final Block WATER = register("water", new Block());
    public static final Block OAK_PLANKS = register("oak_planks", new Block());
    /**
     * SlabBlock gives no properties here, where Minecraft's slabs have type and waterlogged.
     */
    public static final Block OAK_SLAB = register("oak_slab", new SlabBlock());
    public static final Block OAK_STAIRS = register("oak_stairs", new StairBlock());
    public static final Block STONE_STAIRS = register("stone_stairs", new StairBlock());
    public static final Block STONE_SLAB = register("stone_slab", new SlabBlock());
    public static final Block BRICKS = register("bricks", new Block());
    public static final Block BRICK_STAIRS = register("brick_stairs", new StairBlock());
    public static final Block STONE_BRICKS = register("stone_bricks", new Block());
    public static final Block STONE_BRICK_STAIRS = register("stone_brick_stairs", new StairBlock());
    public static final Block QUARTZ_BLOCK = register("quartz_block", new Block());
    public static final Block WHITE_CONCRETE = register("white_concrete", new Block());
    /**
     * Live fans are plain BaseCoralFanBlock here; Minecraft's are a subclass that turns into the
     * dead fan out of water.
     */
    public static final Block TUBE_CORAL_FAN = register("tube_coral_fan", new BaseCoralFanBlock());
    public static final Block BRAIN_CORAL_FAN = register("brain_coral_fan", new BaseCoralFanBlock());
    public static final Block BUBBLE_CORAL_FAN = register("bubble_coral_fan", new BaseCoralFanBlock());
    public static final Block FIRE_CORAL_FAN = register("fire_coral_fan", new BaseCoralFanBlock());
    public static final Block HORN_CORAL_FAN = register("horn_coral_fan", new BaseCoralFanBlock());
    public static final Block DEAD_TUBE_CORAL_FAN = register("dead_tube_coral_fan", new BaseCoralFanBlock());
    public static final Block DEAD_BRAIN_CORAL_FAN = register("dead_brain_coral_fan", new BaseCoralFanBlock());
    public static final Block DEAD_BUBBLE_CORAL_FAN = register("dead_bubble_coral_fan", new BaseCoralFanBlock());
    public static final Block DEAD_FIRE_CORAL_FAN = register("dead_fire_coral_fan", new BaseCoralFanBlock());
    public static final Block DEAD_HORN_CORAL_FAN = register("dead_horn_coral_fan", new BaseCoralFanBlock());
    public static final Block TUBE_CORAL_WALL_FAN = register("tube_coral_wall_fan", new BaseCoralWallFanBlock());
    public static final Block BRAIN_CORAL_WALL_FAN = register("brain_coral_wall_fan", new BaseCoralWallFanBlock());
    public static final Block BUBBLE_CORAL_WALL_FAN = register("bubble_coral_wall_fan", new BaseCoralWallFanBlock());
    public static final Block FIRE_CORAL_WALL_FAN = register("fire_coral_wall_fan", new BaseCoralWallFanBlock());
    public static final Block HORN_CORAL_WALL_FAN = register("horn_coral_wall_fan", new BaseCoralWallFanBlock());
    public static final Block DEAD_TUBE_CORAL_WALL_FAN = register("dead_tube_coral_wall_fan", new BaseCoralWallFanBlock());
    public static final Block DEAD_BRAIN_CORAL_WALL_FAN = register("dead_brain_coral_wall_fan", new BaseCoralWallFanBlock());
    public static final Block DEAD_BUBBLE_CORAL_WALL_FAN = register("dead_bubble_coral_wall_fan", new BaseCoralWallFanBlock());
    public static final Block DEAD_FIRE_CORAL_WALL_FAN = register("dead_fire_coral_wall_fan", new BaseCoralWallFanBlock());
    public static final Block DEAD_HORN_CORAL_WALL_FAN = register("dead_horn_coral_wall_fan", new BaseCoralWallFanBlock());

    private Blocks() {}

    private static Block register(String path, Block block) {
        return BuiltInRegistries.BLOCK.register(Identifier.withDefaultNamespace(path), block);
    }

    /** Loading this class registers every block; calling this makes sure it is loaded. */
    public static void bootstrap() {
    }
}
