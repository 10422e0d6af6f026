// Stand-in for Minecraft (a whole game, not rebuilt here): a stair block.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Half;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.block.state.properties.StairsShape;

public class StairBlock extends Block {
    public static final Property<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;
    public static final Property<Half> HALF = new Property<>("half", Half.BOTTOM);
    public static final Property<StairsShape> SHAPE = new Property<>("shape", StairsShape.STRAIGHT);

    /**
     * Takes no arguments here; Minecraft's takes a base state and block properties.
     */
    public StairBlock() {
        super(FACING, HALF, SHAPE, BlockStateProperties.WATERLOGGED);
    }
}
