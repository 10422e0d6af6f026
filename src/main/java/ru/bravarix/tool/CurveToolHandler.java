/*
 * Registers three server-side Fabric callbacks that turn a wand held in the main hand into a curve
 * editor: attacking a block adds a control point at its centre (or, while sneaking, removes the
 * nearest one), using a block picks a stair or coral block or undoes the last point, and using the
 * item builds the curve. Every handler works on the player's CurveSession from SessionManager.
 * After each point edit it calls regenerate and draws a preview only when the session reports a
 * generated curve. Calling register again would add a second listener to each event.
 */
package ru.bravarix.tool;

import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.PermissionLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.phys.Vec3;

import ru.bravarix.minecraft.BlockPlacement;
import ru.bravarix.minecraft.CoralStateMapper;
import ru.bravarix.render.PreviewRenderer;
import ru.bravarix.session.CurveSession;
import ru.bravarix.session.SessionManager;
import ru.bravarix.util.Messages;
import ru.bravarix.util.Permissions;

public final class CurveToolHandler {
	/**
	 * Search distance for removeNearestPoint on a sneaking attack, in world units; points sit at
	 * block centres, so this reaches neighbouring blocks' points.
	 */
	private static final double REMOVE_RADIUS = 2.0;

	private CurveToolHandler() {}

	public static void register() {
		AttackBlockCallback.EVENT.register((player, level, hand, pos, direction) -> {
			// Client-side and off-hand events pass untouched; without the hand check a block use
			// would also be handled for the off hand.
			if (level.isClientSide() || hand != InteractionHand.MAIN_HAND) return InteractionResult.PASS;
			if (!(player instanceof ServerPlayer sp)) return InteractionResult.PASS;
			if (!CurveWand.isWand(sp.getMainHandItem())) return InteractionResult.PASS;
			// The refusal returns SUCCESS, so the click is consumed and the vanilla attack does
			// not go ahead.
			if (!Permissions.hasLevel(sp, PermissionLevel.GAMEMASTERS)) {
				Messages.send(sp, "Нужны права оператора для Curve Wand.");
				return InteractionResult.SUCCESS;
			}
			return handleAttack(sp, (ServerLevel) level, pos, direction);
		});

		UseBlockCallback.EVENT.register((player, level, hand, hitResult) -> {
			if (level.isClientSide() || hand != InteractionHand.MAIN_HAND) return InteractionResult.PASS;
			if (!(player instanceof ServerPlayer sp)) return InteractionResult.PASS;
			if (!CurveWand.isWand(sp.getMainHandItem())) return InteractionResult.PASS;
			if (!Permissions.hasLevel(sp, PermissionLevel.GAMEMASTERS)) {
				Messages.send(sp, "Нужны права оператора для Curve Wand.");
				return InteractionResult.SUCCESS;
			}
			return handleUse(sp, (ServerLevel) level, hitResult.getBlockPos());
		});

		UseItemCallback.EVENT.register((player, level, hand) -> {
			if (level.isClientSide() || hand != InteractionHand.MAIN_HAND) return InteractionResult.PASS;
			if (!(player instanceof ServerPlayer sp)) return InteractionResult.PASS;
			if (!CurveWand.isWand(sp.getMainHandItem())) return InteractionResult.PASS;
			// Unlike the block callbacks, use in air refuses silently with PASS, so the hoe's
			// normal use continues and no chat message is sent.
			if (!Permissions.hasLevel(sp, PermissionLevel.GAMEMASTERS)) return InteractionResult.PASS;
			return handleUseAir(sp, (ServerLevel) level);
		});
	}

	/**
	 * Example with a mode whose minPoints is 3: the second click gives n=2<3, so the session
	 * regenerates without a preview; the third click reaches the preview branch.
	 */
	private static InteractionResult handleAttack(ServerPlayer player, ServerLevel level, BlockPos pos, Direction face) {
		CurveSession session = SessionManager.get(player);
		Vec3 point = pickPoint(pos, face);

		if (player.isShiftKeyDown()) {
			double[] p = {point.x, point.y, point.z};
			// Regeneration and preview only follow if a point within REMOVE_RADIUS was actually
			// removed.
			if (session.removeNearestPoint(p, REMOVE_RADIUS)) {
				session.regenerate(level);
				if (session.hasGenerated()) {
					PreviewRenderer.render(level, player, session);
				}
			}
			return InteractionResult.SUCCESS;
		}

		session.addPoint(new double[]{point.x, point.y, point.z});
		int n = session.worldPoints().size();
		int m = session.mode().minPoints();
		if (n < m) {
			session.regenerate(level);
			return InteractionResult.SUCCESS;
		}

		boolean ok = session.regenerate(level);
		// Preview needs both a successful regenerate and a generated result.
		if (ok && session.hasGenerated()) {
			PreviewRenderer.render(level, player, session);
		}
		return InteractionResult.SUCCESS;
	}

	/**
	 * Sneaking undoes the last point. Otherwise a clicked stair or coral block becomes the
	 * session's block through the same setter, followed by regeneration but no preview. Any other
	 * block, once a curve exists, triggers the same build as using the item in air.
	 */
	private static InteractionResult handleUse(ServerPlayer player, ServerLevel level, BlockPos pos) {
		CurveSession session = SessionManager.get(player);
		if (player.isShiftKeyDown()) {
			if (session.removeLastPoint()) {
				session.regenerate(level);
				if (session.hasGenerated()) {
					PreviewRenderer.render(level, player, session);
				}
			}
			return InteractionResult.SUCCESS;
		}

		var state = level.getBlockState(pos);
		if (state.getBlock() instanceof StairBlock) {
			session.setStairBlock(state.getBlock());
			session.regenerate(level);
			Messages.actionbar(player, "Тип ступенек: " + BuiltInRegistries.BLOCK.getKey(state.getBlock()));
			return InteractionResult.SUCCESS;
		}
		if (CoralStateMapper.isCoral(state.getBlock())) {
			session.setStairBlock(state.getBlock());
			session.regenerate(level);
			Messages.actionbar(player, "Тип коралла: " + BuiltInRegistries.BLOCK.getKey(state.getBlock()));
			return InteractionResult.SUCCESS;
		}

		if (session.hasGenerated()) {
			return handleUseAir(player, level);
		}
		return InteractionResult.SUCCESS;
	}

	private static InteractionResult handleUseAir(ServerPlayer player, ServerLevel level) {
		CurveSession session = SessionManager.get(player);
		if (!session.hasGenerated()) return InteractionResult.SUCCESS;
		// A null result clears the session; any non-null result leaves points and settings in
		// place so the player can try again.
		String result = BlockPlacement.build(level, session);
		if (result == null) session.clear();
		return InteractionResult.SUCCESS;
	}

	// Uses the centre of the clicked block; the face is ignored.
	private static Vec3 pickPoint(BlockPos pos, Direction face) {
		return Vec3.atLowerCornerOf(pos).add(0.5, 0.5, 0.5);
	}
}
