/*
 * Checks two rules: CurveWand.isWand accepts a created wand and a golden hoe whose custom name
 * holds RoadMarker, but rejects a bare golden hoe, the empty stack and a stick named that way;
 * Permissions.hasLevel answers by the permission set the player holds.
 */
package ru.bravarix.tool;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.LevelBasedPermissionSet;
import net.minecraft.server.permissions.PermissionLevel;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import ru.bravarix.util.Permissions;

class WandTest {
    @Test
    void onlyAGoldenHoeWithTheTagOrAWandNameIsTheWand() {
        assertTrue(CurveWand.isWand(CurveWand.create()));
        assertFalse(CurveWand.isWand(new ItemStack(Items.GOLDEN_HOE)));
        assertFalse(CurveWand.isWand(ItemStack.EMPTY));

        // Only a custom name is set here, so the name alone must be enough to mark a golden hoe as
        // the wand.
        ItemStack renamed = new ItemStack(Items.GOLDEN_HOE);
        renamed.set(DataComponents.CUSTOM_NAME, Component.literal("Old RoadMarker"));
        assertTrue(CurveWand.isWand(renamed));

        // A stick whose item name holds RoadMarker must still fail the check.
        ItemStack stick = new ItemStack(new Item("minecraft:stick"));
        stick.set(DataComponents.ITEM_NAME, Component.literal("RoadMarker Wand"));
        assertFalse(CurveWand.isWand(stick));
    }

    @Test
    void permissionLevelsCompareLowestFirst() {
        ServerPlayer player = new ServerPlayer(new ServerLevel());
        player.setPermissions(new LevelBasedPermissionSet(PermissionLevel.GAMEMASTERS));
        // A gamemasters set passes its own level but fails the admins level.
        assertTrue(Permissions.hasLevel(player, PermissionLevel.GAMEMASTERS));
        assertFalse(Permissions.hasLevel(player, PermissionLevel.ADMINS));
        // Switching to the all-permissions set must reach even the owners level.
        player.setPermissions(PermissionSet.ALL_PERMISSIONS);
        assertTrue(Permissions.hasLevel(player, PermissionLevel.OWNERS));
        // A set that overrides nothing grants not even ALL.
        player.setPermissions(new PermissionSet() {});
        assertFalse(Permissions.hasLevel(player, PermissionLevel.ALL));
    }
}
