// Stand-in for Minecraft (a whole game, not rebuilt here): the key of one item component.
package net.minecraft.core.component;

public final class DataComponentType<T> {
}
