// Stand-in for Minecraft (a whole game, not rebuilt here): a player on the server, with an
// inventory, permissions, a sneak state and the messages it was sent.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.permissions.LevelBasedPermissionSet;
import net.minecraft.server.permissions.PermissionLevel;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

public class ServerPlayer extends Player {
    /** A message as the player saw it: in chat, or above the hotbar. */
    public record Message(Component text, boolean actionBar) {}

    public final AbstractContainerMenu inventoryMenu = new AbstractContainerMenu();
    public AbstractContainerMenu containerMenu = inventoryMenu;

    private final UUID uuid = UUID.randomUUID();
    private final ServerLevel level;
    private final Inventory inventory = new Inventory();
    private final List<Message> messages = new ArrayList<>();
    private final List<ItemStack> dropped = new ArrayList<>();
    private PermissionSet permissions = new LevelBasedPermissionSet(PermissionLevel.OWNERS);
    private boolean shiftKeyDown;

    public ServerPlayer(ServerLevel level) {
        this.level = level;
    }

    public UUID getUUID() {
        return uuid;
    }

    public ServerLevel level() {
        return level;
    }

    public void sendSystemMessage(Component message) {
        sendSystemMessage(message, false);
    }

    /** {@code overlay} shows the message above the hotbar instead of in chat. */
    public void sendSystemMessage(Component message, boolean overlay) {
        messages.add(new Message(message, overlay));
    }

    public List<Message> messages() {
        return messages;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public ItemStack getMainHandItem() {
        return inventory.getSelectedItem();
    }

    /** Throws the stack on the ground at the player's feet. */
    public void drop(ItemStack stack, boolean throwRandomly) {
        dropped.add(stack);
    }

    public List<ItemStack> dropped() {
        return dropped;
    }

    public boolean isShiftKeyDown() {
        return shiftKeyDown;
    }

    public void setShiftKeyDown(boolean shiftKeyDown) {
        this.shiftKeyDown = shiftKeyDown;
    }

    @Override
    public PermissionSet permissions() {
        return permissions;
    }

    public void setPermissions(PermissionSet permissions) {
        this.permissions = permissions;
    }
}
