/*
 * Builds the Brigadier tree for the /rm command and routes every subcommand to the calling
 * player's curve session. register creates the root literal, lets five helpers attach their
 * branches, and only then hands it to the dispatcher. Handlers obtain the session through
 * session(), so a source that is not a player fails with a command exception before any state
 * changes. Changing the mode discards collected points and generated output, while changing the
 * block, samples or maxBlocks calls regenerate so the generated result follows the new setting.
 * Undo and redo are delegated to BlockPlacement, which reports an error as a non-null message.
 */
package ru.bravarix.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Block;

import ru.bravarix.minecraft.BlockPlacement;
import ru.bravarix.minecraft.CoralStateMapper;
import ru.bravarix.minecraft.StairStateMapper;
import ru.bravarix.session.CurveMode;
import ru.bravarix.session.CurveSession;
import ru.bravarix.session.SessionManager;
import ru.bravarix.tool.CurveWand;
import ru.bravarix.util.Messages;

/**
 * Обработчики команды {@code /rm ...}. Каждая подкоманда отражает ровно одну
 * интерактивную операцию: выдачу инструмента, смену режима / блока, параметры,
 * preview, Undo, Redo и просмотр состояния.
 */
public final class CurveCommand {

    private CurveCommand() {
    }

    // Автодополнение для /rm block: показываем все блоки-ступеньки и кораллы
    // (полный id и короткий путь). Если пользователь введёт неизвестный id
    // — попадём в валидационную ветку в blockById.
    private static final SuggestionProvider<CommandSourceStack> BLOCK_SUGGESTIONS = (ctx, builder) -> {
        // Each stairs or coral block contributes its full id and its bare path, for example
        // "minecraft:oak_stairs" and "oak_stairs". Full ids are added unconditionally because
        // registry keys are unique, but a path is checked first so two namespaces sharing a path
        // do not produce a duplicate suggestion.
        List<String> ids = new ArrayList<>();
        BuiltInRegistries.BLOCK.forEach(block -> {
            if (StairStateMapper.isStairs(block) || CoralStateMapper.isCoral(block)) {
                String full = BuiltInRegistries.BLOCK.getKey(block).toString();
                String path = BuiltInRegistries.BLOCK.getKey(block).getPath();
                ids.add(full);
                if (!ids.contains(path)) {
                    ids.add(path);
                }
            }
        });
        // Full ids and bare paths are sorted together, ignoring case, so suggestions appear
        // alphabetically in one list.
        ids.sort(String.CASE_INSENSITIVE_ORDER);
        // Matching is a case-insensitive prefix test on both sides. Typing "oak" offers
        // "oak_stairs" but not "minecraft:oak_stairs", because full ids start with their
        // namespace.
        String remaining = builder.getRemainingLowerCase();
        for (String id : ids) {
            if (id.toLowerCase().startsWith(remaining)) {
                builder.suggest(id);
            }
        }
        return builder.buildFuture();
    };

    /**
     * Brigadier builds the command node when dispatcher.register is called, so every branch must
     * be attached to root before that call, or it will be missing from the command.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        LiteralArgumentBuilder<CommandSourceStack> root = Commands.literal("rm");

        registerWand(root);
        registerMode(root);
        registerBlock(root);
        registerActions(root);
        registerSettings(root);

        dispatcher.register(root);
    }

    private static void registerWand(LiteralArgumentBuilder<CommandSourceStack> root) {
        root.then(Commands.literal("wand")
                .executes(ctx -> {
                    // Throws for console or command-block sources, so only players can receive the
                    // wand.
                    ServerPlayer player = ctx.getSource().getPlayerOrException();
                    CurveWand.give(player);
                    Messages.success(ctx.getSource(), "Выдана мотыга RoadMarker Wand.");
                    return 1;
                }));
    }

    private static void registerMode(LiteralArgumentBuilder<CommandSourceStack> root) {
        LiteralArgumentBuilder<CommandSourceStack> mode = Commands.literal("mode");
        // A bare /rm mode with no argument only reports the current mode and changes nothing.
        mode.executes(ctx -> {
            Messages.success(ctx.getSource(),
                    "Текущий режим: " + session(ctx.getSource()).mode().id());
            return 1;
        });
        mode.then(Commands.literal("line")
                .executes(ctx -> setMode(ctx.getSource(), CurveMode.LINE)));
        mode.then(Commands.literal("bezier")
                .executes(ctx -> setMode(ctx.getSource(), CurveMode.BEZIER)));
        mode.then(Commands.literal("catmull")
                .executes(ctx -> setMode(ctx.getSource(), CurveMode.CATMULL)));
        mode.then(Commands.literal("border")
                .executes(ctx -> setMode(ctx.getSource(), CurveMode.BORDER)));
        mode.then(Commands.literal("smooth")
                .executes(ctx -> setMode(ctx.getSource(), CurveMode.SMOOTH)));
        root.then(mode);
    }

    /**
     * Switching mode clears the point list, the generated result and the last error even if the
     * new mode equals the current one, because points collected for one curve type are not reused
     * by another.
     */
    private static int setMode(CommandSourceStack source, CurveMode newMode) throws CommandSyntaxException {
        CurveSession session = session(source);
        session.setMode(newMode);
        session.worldPoints().clear();
        session.clearGenerated();
        session.setLastError(null);
        // The requirement text is hard-coded to "exactly 2" for BORDER, LINE and SMOOTH. Every
        // other mode shows its minPoints value followed by "+".
        String req = (newMode == CurveMode.BORDER || newMode == CurveMode.LINE || newMode == CurveMode.SMOOTH) ? "ровно 2" : newMode.minPoints() + "+";
        Messages.success(source, "Режим: " + newMode.id() + ". Точки очищены (нужно " + req + ").");
        return 1;
    }

    private static void registerBlock(LiteralArgumentBuilder<CommandSourceStack> root) {
        LiteralArgumentBuilder<CommandSourceStack> block = Commands.literal("block");
        block.then(Commands.argument("block", StringArgumentType.greedyString())
                .suggests(BLOCK_SUGGESTIONS)
                .executes(ctx -> blockById(ctx.getSource(), StringArgumentType.getString(ctx, "block"))));
        root.then(block);
    }

    /**
     * The greedy string argument captures the rest of the input, so it is trimmed before parsing.
     * Identifier.tryParse returns null for malformed text, and an id without a namespace resolves
     * under "minecraft", which is why the bare paths offered by autocompletion also work.
     */
    private static int blockById(CommandSourceStack source, String id) throws CommandSyntaxException {
        String trimmed = id.trim();
        Identifier key = Identifier.tryParse(trimmed);
        if (key == null) {
            Messages.failure(source, "Некорректный id блока: " + trimmed);
            return 0;
        }

        // An empty Optional means the id is well formed but names no registered block.
        Optional<Holder.Reference<Block>> result = BuiltInRegistries.BLOCK.get(key);
        if (result.isEmpty()) {
            Messages.failure(source, "Блок не найден: " + trimmed);
            return 0;
        }

        Block block = result.get().value();
        boolean isStair = StairStateMapper.isStairs(block);
        boolean isCoral = CoralStateMapper.isCoral(block);

        // Only stairs and coral are accepted, matching the autocompletion filter. Any other block
        // is rejected before the session is touched.
        if (!isStair && !isCoral) {
            Messages.failure(source, "Выбранный блок не является ступенькой или кораллом.");
            return 0;
        }

        // The block is stored first and regenerate runs afterwards, so any existing points are
        // rebuilt with the new block. The returned status is not checked here.
        session(source).setStairBlock(block);
        session(source).regenerate(level(source));
        // The coral check decides the label, so a block matching both mappers would be reported as
        // coral.
        String label = isCoral ? "Тип коралла: " : "Тип ступенек: ";
        Messages.success(source, label + BuiltInRegistries.BLOCK.getKey(block));
        return 1;
    }

    private static void registerActions(LiteralArgumentBuilder<CommandSourceStack> root) {
        root.then(Commands.literal("preview")
                .executes(ctx -> {
                    CurveSession session = session(ctx.getSource());
                    // The flag is only toggled here. The server tick handler renders particles
                    // every 15 ticks, and only for sessions that have preview on and a generated
                    // result.
                    session.setPreviewEnabled(!session.previewEnabled());
                    Messages.success(ctx.getSource(),
                            "Preview: " + (session.previewEnabled() ? "включён (частицы, мир не меняется)" : "выключен") + ".");
                    return 1;
                }));

        root.then(Commands.literal("undo")
                .executes(ctx -> {
                    ServerLevel level = level(ctx.getSource());
                    // A null return means success and any other value is the message to show. The
                    // command returns 1 in both cases.
                    String err = BlockPlacement.undo(level, session(ctx.getSource()));
                    if (err == null) {
                        Messages.success(ctx.getSource(), "Последнее построение отменено.");
                    } else {
                        Messages.failure(ctx.getSource(), err);
                    }
                    return 1;
                }));

        root.then(Commands.literal("redo")
                .executes(ctx -> {
                    ServerLevel level = level(ctx.getSource());
                    String err = BlockPlacement.redo(level, session(ctx.getSource()));
                    if (err == null) {
                        Messages.success(ctx.getSource(), "Построение повторено.");
                    } else {
                        Messages.failure(ctx.getSource(), err);
                    }
                    return 1;
                }));

        root.then(Commands.literal("info")
                .executes(ctx -> {
                    info(ctx.getSource());
                    return 1;
                }));
    }

    private static void info(CommandSourceStack source) throws CommandSyntaxException {
        CurveSession session = session(source);
        // The per-segment count shown for Catmull-Rom is max(2, samples / 6) using integer
        // division. For example, samples 60 gives 10, while samples 11 gives 11 / 6 = 1, which is
        // raised to 2.
        String req = (session.mode() == CurveMode.BORDER || session.mode() == CurveMode.LINE || session.mode() == CurveMode.SMOOTH) ? "ровно 2" : session.mode().minPoints() + "+";
        // Pixel and block counts are read only when hasGenerated is true, and 0 is reported
        // otherwise.
        List<String> lines = List.of(
                "Mode: " + session.mode().id(),
                "Points: " + session.worldPoints().size() + " (нужно " + req + ")",
                "Block: " + BuiltInRegistries.BLOCK.getKey(session.stairBlock()),
                "Samples: " + session.samples() + " (Catmull-Rom: " + Math.max(2, session.samples() / 6) + "/сегмент)",
                "Pixel count: " + (session.hasGenerated() ? session.pixelPath().size() : 0),
                "Generated blocks: " + (session.hasGenerated() ? session.generatedStairs().size() : 0),
                "Preview: " + (session.previewEnabled() ? "on" : "off"),
                "MaxBlocks: " + session.maxBlocks()
        );
        for (String line : lines) {
            // Each line goes as a separate chat message. The false argument keeps the message from
            // being broadcast to operators.
            source.sendSuccess(() -> Messages.msg(line), false);
        }
        // The last stored error, if any, is sent after the summary as a failure message, so it
        // stands out.
        if (session.lastError() != null) {
            source.sendFailure(Messages.msg("Последняя ошибка: " + session.lastError()));
        }
    }

    private static void registerSettings(LiteralArgumentBuilder<CommandSourceStack> root) {
        // Brigadier enforces the range 2..200000 while parsing, so out-of-range values never reach
        // the handler. A failed regenerate still returns 1 but appends the session's last error to
        // the reply.
        root.then(Commands.literal("samples")
                .then(Commands.argument("samples", IntegerArgumentType.integer(2, 200_000))
                        .executes(ctx -> {
                            CurveSession session = session(ctx.getSource());
                            session.setSamples(IntegerArgumentType.getInteger(ctx, "samples"));
                            boolean ok = session.regenerate(level(ctx.getSource()));
                            Messages.success(ctx.getSource(),
                                    "Samples = " + session.samples()
                                            + " (Catmull-Rom: " + Math.max(2, session.samples() / 6) + "/сегмент)."
                                            + (ok ? "" : " Ошибка: " + session.lastError()));
                            return 1;
                        })));

        // The limit is checked by Brigadier to lie in 1..1000000. Regeneration runs immediately so
        // the stored result respects the new cap, and a failure is reported the same way as for
        // samples.
        root.then(Commands.literal("maxBlocks")
                .then(Commands.argument("max", IntegerArgumentType.integer(1, 1_000_000))
                        .executes(ctx -> {
                            CurveSession session = session(ctx.getSource());
                            session.setMaxBlocks(IntegerArgumentType.getInteger(ctx, "max"));
                            boolean ok = session.regenerate(level(ctx.getSource()));
                            Messages.success(ctx.getSource(),
                                    "MaxBlocks = " + session.maxBlocks() + "."
                                            + (ok ? "" : " Ошибка: " + session.lastError()));
                            return 1;
                        })));
    }

    /**
     * Возвращает сессию текущего игрока.
     *
     * <p>Бросает {@code CommandSyntaxException}, если источник команды не игрок.</p>
     */
    private static CurveSession session(CommandSourceStack source) throws CommandSyntaxException {
        return SessionManager.get(source.getPlayerOrException());
    }

    private static ServerLevel level(CommandSourceStack source) {
        // The level is taken from the command source, which for a player is the level they are
        // currently in. Undo, redo and regenerate therefore act in that level.
        return source.getLevel();
    }
}
