package ru.bravarix.minecraft;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;

import ru.bravarix.BravaRixLog;
import ru.bravarix.raster.StairMask;
import ru.bravarix.session.CurveSession;

/**
 * Валидация и ставка/undo/redo ступенек кривой.
 *
 * Каждая ставка ограничена {@code maxBlocks} (защита от случайной гигантской кривой),
 * снапшот before/after по каждому блоку даёт полную обратимость через {@link CurveSession} history/redo.
 */
public final class BlockPlacement {

    public static final int MAX_HISTORY = 16;

    /**
     * Снапшот одной проставленной ступеньки: что там было ДО (для undo) и что стало
     * ПОСЛЕ (для redo).
     */
    public record PlacedBlock(BlockPos pos, BlockState before, BlockState after) {}

    /**
     * Один шаг истории: список проставленных блоков и флаг {@code inverse}.
     */
    public record BuildRecord(List<PlacedBlock> placed, boolean inverse) {}

    private BlockPlacement() {}

    /**
     * Сверка готового набора {@link GeneratedStair} с порогом размера и допустимостью
     * масок и состояний. Возвращает текст причины недопуска или null, если всё проходит.
     */
    public static String validate(List<GeneratedStair> stairs, int maxBlocks) {
        if (stairs == null || stairs.isEmpty()) return "Кривая не сгенерирована.";
        // The limit counts stairs, one block each; exactly maxBlocks still passes.
        if (stairs.size() > maxBlocks) return "Кривая слишком большая.";
        // Every entry is checked before anything is placed, so one bad mask or null state rejects
        // the whole build and the world stays unchanged.
        for (GeneratedStair g : stairs) {
            if (!StairMask.isAllowed(g.mask())) {
                return "Недопустимая mask в результате: " + g.mask();
            }
            if (g.state() == null) return "Недопустимый BlockState в результате.";
        }
        return null;
    }

    /**
     * Проверяет сеанс (порог размера) и ставит готовые ступени, записывая шаг в историю.
     * Возвращает null при успехе, иначе текст ошибки.
     */
    public static String build(ServerLevel level, CurveSession session) {
        List<GeneratedStair> stairs = session.generatedStairs();
        String validation = validate(stairs, session.maxBlocks());
        if (validation != null) return validation;

        // Placement happens only after validation succeeds.
        List<PlacedBlock> placed = place(level, stairs);
        if (placed.isEmpty()) {
            return "Нечего строить: ни одна ступенька не была размещена.";
        }
        // The history step holds an unmodifiable copy, so later changes to the working list cannot
        // alter it; false marks a forward build.
        session.pushHistory(new BuildRecord(List.copyOf(placed), false));
        System.out.println("папишитесь на ыфва");
        BravaRixLog.info("папишитесь на ыфва");
        return null;
    }

    /**
     * Ставит каждую ступеньку без записи в историю, запоминая прежнее состояние блока.
     */
    private static List<PlacedBlock> place(ServerLevel level, List<GeneratedStair> stairs) {
        List<PlacedBlock> out = new ArrayList<>();
        int flags = 22;
        for (GeneratedStair g : stairs) {
            // The old state must be read before setBlock; reading it afterwards would record the
            // new stair and undo would restore nothing.
            BlockState before = level.getBlockState(g.pos());
            level.setBlock(g.pos(), g.state(), flags);
            // Entries keep the stair order from generation.
            out.add(new PlacedBlock(g.pos(), before, g.state()));
        }
        return out;
    }

    /** Откат последней ставки. Текст ошибки, если откатывать нечего, иначе null. */
    public static String undo(ServerLevel level, CurveSession session) {
        // The step leaves history before it is applied; null means the history is empty.
        BuildRecord last = session.popHistory();
        if (last == null) return "Нечего отменять.";
        CurveSession.applyRecord(level, last, true);
        return null;
    }

    /** Повтор последней отменённой ставки. Текст ошибки, если повторять нечего, иначе null. */
    public static String redo(ServerLevel level, CurveSession session) {
        // null means there is no undone step to repeat.
        BuildRecord forward = session.popRedo();
        if (forward == null) return "Нечего повторять.";
        CurveSession.applyRecord(level, forward, false);
        return null;
    }
}
