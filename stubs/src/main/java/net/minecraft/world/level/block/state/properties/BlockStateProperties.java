// Stand-in for Minecraft (a whole game, not rebuilt here): properties shared by several blocks.
package net.minecraft.world.level.block.state.properties;

import net.minecraft.core.Direction;

public final class BlockStateProperties {
    public static final Property<Direction> HORIZONTAL_FACING = new Property<>("facing", Direction.NORTH);
    public static final Property<Boolean> WATERLOGGED = new Property<>("waterlogged", false);

    private BlockStateProperties() {}
}
