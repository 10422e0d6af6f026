/*
 * Decides whether a command source or player meets a minimum PermissionLevel by comparing enum
 * ordinals. This relies on levels being declared from lowest to highest.
 */
package ru.bravarix.util;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.permissions.LevelBasedPermissionSet;
import net.minecraft.server.permissions.PermissionLevel;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.world.entity.player.Player;

public final class Permissions {
	private Permissions() {}

	public static boolean hasLevel(CommandSourceStack source, PermissionLevel min) {
		return hasLevel(source.permissions(), min);
	}

	public static boolean hasLevel(Player player, PermissionLevel min) {
		return hasLevel(player.permissions(), min);
	}

	private static boolean hasLevel(PermissionSet permissions, PermissionLevel min) {
		// The all-permissions set passes every check.
		if (permissions == PermissionSet.ALL_PERMISSIONS) {
			return true;
		}
		if (permissions instanceof LevelBasedPermissionSet levelBased) {
			// Any level declared at or after min passes.
			return levelBased.level().ordinal() >= min.ordinal();
		}
		// Permission sets of any other kind are always refused.
		return false;
	}
}
