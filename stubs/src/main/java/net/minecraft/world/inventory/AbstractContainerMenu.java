// Stand-in for Minecraft (a whole game, not rebuilt here): an open inventory screen. With no client
// to send it to, syncing has nothing to do.
package net.minecraft.world.inventory;

public class AbstractContainerMenu {
    public void broadcastChanges() {
    }
}
