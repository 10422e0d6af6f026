// Stand-in for Minecraft (a whole game, not rebuilt here): a named property of block states.
package net.minecraft.world.level.block.state.properties;

public record Property<T>(String name, T defaultValue) {
    @Override
    public boolean equals(Object o) {
        return this == o;
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(this);
    }
}
