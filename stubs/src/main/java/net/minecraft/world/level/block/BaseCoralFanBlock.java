// Stand-in for Minecraft (a whole game, not rebuilt here): a coral fan standing on the floor.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Property;

public class BaseCoralFanBlock extends Block {
    public BaseCoralFanBlock() {
        super(BlockStateProperties.WATERLOGGED);
    }

    protected BaseCoralFanBlock(Property<?>... properties) {
        super(properties);
    }
}
