// Stand-in for Minecraft (a whole game, not rebuilt here): a block with values for its properties;
// printed as minecraft:oak_stairs[facing=north,half=bottom,...].
package net.minecraft.world.level.block.state;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.StringJoiner;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.Property;

public final class BlockState {
    private final Block block;
    private final Map<Property<?>, Object> values;

    public BlockState(Block block, Map<Property<?>, Object> values) {
        this.block = block;
        this.values = values;
    }

    public Block getBlock() {
        return block;
    }

    public boolean isAir() {
        return block == Blocks.AIR;
    }

    public boolean liquid() {
        return block == Blocks.WATER;
    }

    /** Whether placing a block here replaces this one, as it does air and water. */
    public boolean canBeReplaced() {
        // Only air and water count here; in Minecraft, plants such as short grass can be replaced
        // too.
        return isAir() || liquid();
    }

    public boolean hasProperty(Property<?> property) {
        return values.containsKey(property);
    }

    @SuppressWarnings("unchecked")
    public <T> T getValue(Property<T> property) {
        if (!hasProperty(property)) throw new IllegalArgumentException(block + " has no property " + property.name());
        return (T) values.get(property);
    }

    public <T> BlockState setValue(Property<T> property, T value) {
        if (!hasProperty(property)) throw new IllegalArgumentException(block + " has no property " + property.name());
        Map<Property<?>, Object> changed = new LinkedHashMap<>(values);
        changed.put(property, value);
        return new BlockState(block, changed);
    }

    /**
     * Compares by value because setValue makes a new state each time; Minecraft keeps one shared
     * state per set of values.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof BlockState other && block == other.block && values.equals(other.values);
    }

    @Override
    public int hashCode() {
        return block.hashCode() * 31 + values.hashCode();
    }

    @Override
    public String toString() {
        if (values.isEmpty()) return block.toString();
        StringJoiner joiner = new StringJoiner(",", block + "[", "]");
        values.forEach((property, value) -> joiner.add(property.name() + "="
                + (value instanceof Enum<?> e ? e.name().toLowerCase(Locale.ROOT) : value)));
        return joiner.toString();
    }
}
