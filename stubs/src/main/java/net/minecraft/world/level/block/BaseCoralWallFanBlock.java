// Stand-in for Minecraft (a whole game, not rebuilt here): a coral fan on the side of a block.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Property;

public class BaseCoralWallFanBlock extends BaseCoralFanBlock {
    public static final Property<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;

    public BaseCoralWallFanBlock() {
        super(FACING, BlockStateProperties.WATERLOGGED);
    }
}
