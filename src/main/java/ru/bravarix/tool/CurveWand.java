/*
 * Builds and recognises the wand: a golden hoe with a gold item name, forced glint and two boolean
 * markers in custom data. isWand accepts a golden hoe carrying either marker key, or whose custom
 * name or item name contains "Wand" or "RoadMarker". This means a plain renamed golden hoe also
 * counts. give puts a fresh wand in the inventory or drops it.
 */
package ru.bravarix.tool;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;

public final class CurveWand {
	public static final String WAND_TAG = "roadmarker_wand";
	public static final String OLD_WAND_TAG = "curve_stairs_wand";
	public static final String WAND_NAME = "RoadMarker Wand";

	private CurveWand() {}

	public static ItemStack create() {
		ItemStack stack = new ItemStack(Items.GOLDEN_HOE);
		stack.set(DataComponents.ITEM_NAME, Component.literal(WAND_NAME).withStyle(ChatFormatting.GOLD));
		stack.set(DataComponents.ENCHANTMENT_GLINT_OVERRIDE, true);
		CompoundTag tag = new CompoundTag();
		tag.putBoolean(WAND_TAG, true);
		// Both keys are written, so either key check at recognition time matches.
		tag.putBoolean(OLD_WAND_TAG, true);
		CustomData.set(DataComponents.CUSTOM_DATA, stack, tag);
		return stack;
	}

	public static boolean isWand(ItemStack stack) {
		if (stack.isEmpty()) return false;
		if (stack.getItem() != Items.GOLDEN_HOE) {
			return false;
		}

		CustomData customData = stack.get(DataComponents.CUSTOM_DATA);
		if (customData != null) {
			CompoundTag tag = customData.copyTag();
			// Only the key's presence is tested; a stored false still counts as a wand.
			if (tag.contains(WAND_TAG) || tag.contains(OLD_WAND_TAG)) {
				return true;
			}
		}

		Component customName = stack.get(DataComponents.CUSTOM_NAME);
		if (customName != null) {
			String name = customName.getString();
			// Case-sensitive substring test, so "My Wand" matches but "wand" does not.
			if (name.contains("Wand") || name.contains("RoadMarker")) {
				return true;
			}
		}

		Component itemName = stack.get(DataComponents.ITEM_NAME);
		if (itemName != null) {
			String name = itemName.getString();
			if (name.contains("Wand") || name.contains("RoadMarker")) {
				return true;
			}
		}

		return false;
	}

	public static void give(ServerPlayer player) {
		ItemStack wand = create();
		if (!player.getInventory().add(wand)) {
			// A full inventory drops the stack at the player instead of losing it.
			player.drop(wand, false);
		}
		// Pushes the updated slots to the client right away.
		player.containerMenu.broadcastChanges();
		player.inventoryMenu.broadcastChanges();
	}
}
