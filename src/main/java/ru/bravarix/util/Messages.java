/*
 * Sends plugin text with a fixed "[RoadMarker] " prefix, to a command source as success or
 * failure, or to a player as chat or action bar.
 */
package ru.bravarix.util;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;

public final class Messages {
	private Messages() {}

	public static Component msg(String text) {
		return Component.literal("[RoadMarker] " + text);
	}

	public static void success(CommandSourceStack source, String text) {
		// The false flag keeps the success message from being broadcast to other operators.
		source.sendSuccess(() -> msg(text), false);
	}

	public static void failure(CommandSourceStack source, String text) {
		source.sendFailure(msg(text));
	}

	public static void send(ServerPlayer player, String text) {
		player.sendSystemMessage(msg(text));
	}

	public static void actionbar(ServerPlayer player, String text) {
		// The true flag shows the text in the action bar instead of chat.
		player.sendSystemMessage(msg(text), true);
	}

	/**
	 * Appending keeps the given component's own styling after the plain prefix.
	 */
	public static void send(ServerPlayer player, MutableComponent component) {
		player.sendSystemMessage(Component.literal("[RoadMarker] ").append(component));
	}
}
