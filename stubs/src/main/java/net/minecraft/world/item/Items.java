// Stand-in for Minecraft (a whole game, not rebuilt here): the items in use.
package net.minecraft.world.item;

public final class Items {
    public static final Item GOLDEN_HOE = new Item("minecraft:golden_hoe");

    private Items() {}
}
