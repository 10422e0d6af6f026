// Stand-in for Minecraft (a whole game, not rebuilt here): a kind of item.
package net.minecraft.world.item;

public class Item {
    private final String id;

    public Item(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return id;
    }
}
