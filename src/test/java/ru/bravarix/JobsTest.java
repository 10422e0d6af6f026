/*
 * Drives the mod end to end through ServerConsole: each test feeds it console lines (chat
 * commands, clicks, ticks, fills) and checks either the printed output or the resulting world
 * blocks and the player's CurveSession. The run helper clears the shared output buffer before each
 * batch, so every assertion sees only the text of the lines just run. A fresh console and player
 * are made before each test, while SessionManager is reached through the player, so state carries
 * from one line to the next within a test. Worked counts in the assertions follow from the grid
 * cells that the clicked points span.
 */
package ru.bravarix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.StairsShape;
import ru.bravarix.session.CurveSession;
import ru.bravarix.session.SessionManager;
import ru.bravarix.tool.CurveWand;
import standin.ServerConsole;

/** Each job of the mod, run through the server stand-in that loads it as the host does. */
class JobsTest {
    /**
     * Receives everything the console prints; run resets it, so each result holds only the output
     * of its own lines.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private ServerConsole server;
    private ServerPlayer player;

    @BeforeEach
    void start() throws Exception {
        // Autoflush is on so output reaches the buffer as soon as each line is handled.
        server = new ServerConsole(new PrintStream(out, true, StandardCharsets.UTF_8));
        player = server.player();
    }

    /** Runs the lines and returns what the console printed for them. */
    private String run(String... lines) {
        out.reset();
        // Lines are handled in order, so later lines see the points, mode and blocks left by
        // earlier ones.
        for (String line : lines) server.handle(line);
        return out.toString(StandardCharsets.UTF_8);
    }

    private BlockState at(int x, int y, int z) {
        return server.level().getBlockState(new BlockPos(x, y, z));
    }

    private CurveSession session() {
        return SessionManager.get(player);
    }

    /** The particles that the console reports for the lines. */
    private int particles(String... lines) {
        // Only the first "particles: N" report is counted; output with no report gives 0.
        Matcher count = Pattern.compile("particles: (\\d+)").matcher(run(lines));
        return count.find() ? Integer.parseInt(count.group(1)) : 0;
    }

    @Test
    void loadRegistersTheCommand() {
        // Tab completion of "/" offering rm shows the command was registered when the mod loaded.
        assertTrue(run("tab /").contains("completions: rm"));
        assertTrue(run("/rm mode").contains("Текущий режим: line"));
    }

    @Test
    void wandLandsInTheInventoryOrIsDropped() {
        assertTrue(run("/rm wand").contains("Выдана мотыга RoadMarker Wand."));
        assertTrue(CurveWand.isWand(player.getMainHandItem()));
        // With the first wand in hand, 35 more still fit: after 36 wands in all nothing has been
        // dropped, and only the 37th goes to the ground.
        for (int i = 0; i < 35; i++) run("/rm wand");
        assertTrue(player.dropped().isEmpty());
        assertTrue(run("/rm wand").contains("[dropped at the player] minecraft:golden_hoe"));
    }

    @Test
    void modeIsShownAndSettingItClearsThePoints() {
        // Two points are set first so the mode change has something to clear.
        run("/rm wand", "attack 0 63 0", "attack 4 63 0");
        assertTrue(run("/rm mode catmull").contains("Режим: catmull. Точки очищены (нужно 2+)."));
        assertTrue(session().worldPoints().isEmpty());
        assertFalse(session().hasGenerated());
        assertTrue(run("/rm mode").contains("Текущий режим: catmull"));
    }

    @Test
    void blockIsCompletedSetOrRefused() {
        run("/rm wand", "attack 0 63 0", "attack 6 63 0");
        // Completion of a partial name offers the full stair id.
        assertTrue(run("tab /rm block brick").contains("completions: brick_stairs"));
        assertTrue(run("/rm block minecraft:brick_stairs").contains("Тип ступенек: minecraft:brick_stairs"));
        // A coral fan is accepted as the block as well as a stair.
        assertTrue(run("/rm block horn_coral_wall_fan").contains("Тип коралла: minecraft:horn_coral_wall_fan"));
        assertTrue(run("/rm block Bad:Id").contains("[chat, red] [RoadMarker] Некорректный id блока: Bad:Id"));
        assertTrue(run("/rm block minecraft:nope").contains("Блок не найден: minecraft:nope"));
        // Stone is refused, so the coral set above stays selected and the build below places coral
        // at (3, 63, 0), the middle of the line from x 0 to 6.
        assertTrue(run("/rm block stone").contains("не является ступенькой или кораллом"));
        run("use");
        assertEquals(Blocks.HORN_CORAL_WALL_FAN, at(3, 63, 0).getBlock());
    }

    @Test
    void previewToggles() {
        assertTrue(run("/rm preview").contains("Preview: выключен."));
        assertTrue(run("/rm preview").contains("Preview: включён"));
    }

    @Test
    void infoCountsTheStairsABuildPlacesInEveryMode() {
        // A line from (0, 0) to (10, 4) steps once per x, so it covers 10 + 1 = 11 cells.
        String line = run("/rm wand", "attack 0 63 0", "attack 10 63 4", "/rm info");
        assertTrue(line.contains("Mode: line") && line.contains("Points: 2 (нужно ровно 2)"));
        assertTrue(line.contains("Pixel count: 11") && line.contains("Generated blocks: 11"));
        assertTrue(line.contains("Preview: on") && line.contains("MaxBlocks: 10000"));
        // Border mode edges the 7 by 5 stone brick rectangle: 2*7 + 2*5 - 4 = 20 perimeter cells.
        run("fill 0 63 0 6 63 4 stone_bricks", "/rm block stone_brick_stairs", "/rm mode border",
                "attack 0 63 0", "attack 6 63 4");
        assertTrue(run("/rm info").contains("Generated blocks: 20"));
        // With the limit at 5 the 11-cell line is rejected, and the error is kept for info to
        // report.
        run("/rm maxBlocks 5", "/rm mode line", "attack 0 63 0", "attack 10 63 4");
        assertTrue(run("/rm info").contains("Последняя ошибка: Кривая слишком большая."));
    }

    @Test
    void samplesAndMaxBlocksRegenerate() {
        run("/rm wand", "attack 0 63 0", "attack 10 63 4");
        assertTrue(run("/rm samples 50").contains("Samples = 50 (Catmull-Rom: 8/сегмент)."));
        // A sample count of 1 is refused as a command error rather than a chat message.
        assertTrue(run("/rm samples 1").contains("command error"));
        // Lowering the limit below the 11 cells regenerates at once and drops the generated
        // stairs.
        assertTrue(run("/rm maxBlocks 5").contains("MaxBlocks = 5. Ошибка: Кривая слишком большая."));
        assertFalse(session().hasGenerated());
    }

    @Test
    void leftClickAddsTheBlockCentreAndShiftRemovesTheNearestPoint() {
        // A left click stores the centre of the clicked block: 3 + 0.5, 64 + 0.5, -2 + 0.5.
        run("/rm wand", "attack 3 64 -2");
        double[] point = session().worldPoints().get(0);
        assertEquals(3.5, point[0]);
        assertEquals(64.5, point[1]);
        assertEquals(-1.5, point[2]);
        assertTrue(run("attack 9 64 0").contains("particles:"));
        // Sneak stays on until the next sneak line; the click at x 6.5 is 3 from the nearest point
        // at 3.5 and removes nothing.
        run("sneak", "attack 6 64 -2");
        assertEquals(2, session().worldPoints().size());
        // This click at x 4.5 is 1 from the point at 3.5, so that point is removed and only 9.5 is
        // left.
        run("attack 4 64 -2");
        assertEquals(1, session().worldPoints().size());
        assertEquals(9.5, session().worldPoints().get(0)[0]);
    }

    @Test
    void rightClickOnABlockSelectsRemovesOrBuilds() {
        // The brick stair at (20, 63, 0) is placed first so a right click on it can select its
        // type.
        run("/rm wand", "fill 20 63 0 20 63 0 brick_stairs", "attack 0 63 0", "attack 6 63 0");
        // The sneaking right click removes a point, and the second sneak line ends sneaking so the
        // next attack adds one again.
        run("sneak", "use 0 63 0", "sneak");
        assertEquals(1, session().worldPoints().size());
        run("attack 6 63 0");
        // A right click on a stair only selects its type; nothing is built, so the grass at (3,
        // 63, 0) stays.
        assertTrue(run("use 20 63 0").contains("[action bar] [RoadMarker] Тип ступенек: minecraft:brick_stairs"));
        assertEquals(Blocks.GRASS_BLOCK, at(3, 63, 0).getBlock());
        // A right click on a block that is not a stair builds the line with the selected brick
        // stairs.
        run("use 0 63 5");
        assertEquals(Blocks.BRICK_STAIRS, at(3, 63, 0).getBlock());
    }

    @Test
    void rightClickInTheAirBuildsAndClearsThePoints() {
        // With no block under the cursor, use builds from the default oak stairs.
        run("/rm wand", "attack 0 63 0", "attack 10 63 4", "use");
        assertEquals(Blocks.OAK_STAIRS, at(0, 63, 0).getBlock());
        assertEquals(Blocks.OAK_STAIRS, at(10, 63, 4).getBlock());
        // All 11 cells of the line now differ from the flat ground, and the points are cleared
        // after the build.
        assertTrue(run("show 0 63 0 10 63 4").contains("11 blocks differ from the flat ground"));
        assertTrue(session().worldPoints().isEmpty());
        assertTrue(session().canUndo());
    }

    @Test
    void wandRefusesPlayersBelowGamemasters() {
        // Op level 1 is below what the wand needs; level 2 is enough.
        run("/rm wand", "op 1");
        assertTrue(run("attack 0 63 0").contains("Нужны права оператора для Curve Wand."));
        assertTrue(session().worldPoints().isEmpty());
        run("op 2", "attack 0 63 0");
        assertEquals(1, session().worldPoints().size());
    }

    @Test
    void undoAndRedoWalkTheHistory() {
        assertTrue(run("/rm undo").contains("Нечего отменять."));
        run("/rm wand", "attack 0 63 0", "attack 10 63 4", "use");
        assertTrue(run("/rm undo").contains("Последнее построение отменено."));
        // Undo restores every block of the line, so none differs from the flat ground.
        assertTrue(run("show 0 63 0 10 63 4").contains("0 blocks differ"));
        assertTrue(run("/rm redo").contains("Построение повторено."));
        assertEquals(Blocks.OAK_STAIRS, at(10, 63, 4).getBlock());
        // After one redo the redo history is empty.
        assertTrue(run("/rm redo").contains("Нечего повторять."));
    }

    @Test
    void previewIsRedrawnOnceEveryFifteenTicks() {
        run("/rm wand", "attack 0 63 0");
        // The second point makes a curve, and its preview is drawn once when the point is added.
        int onePreview = particles("attack 10 63 4");
        assertTrue(onePreview > 0);
        // Fifteen ticks redraw the same preview once, giving the same particle count.
        assertEquals(onePreview, particles("tick 15"));
        run("/rm preview");
        // With preview off, ticks draw nothing.
        assertEquals(0, particles("tick 15"));
    }

    @Test
    void stopClearsEverySession() {
        run("/rm wand", "attack 0 63 0");
        assertTrue(run("stop").contains("server stopped"));
        // Stopping the server drops the player's session, so peek finds none.
        assertNull(SessionManager.peek(player.getUUID()));
    }

    @Test
    void lineIsFittedToTheTerrain() {
        // Dirt at y 64 over x 6..10, z 0..4 raises the ground under the line's end; 300 samples
        // follow the line finely.
        run("/rm wand", "fill 6 64 0 10 64 4 dirt", "attack 0 63 0", "attack 10 63 4", "/rm samples 300", "use");
        assertEquals(Blocks.OAK_STAIRS, at(0, 63, 0).getBlock());
        // The end stair sits on top of the dirt at y 64, and the grass below it at y 63 is left
        // unchanged.
        assertEquals(Blocks.OAK_STAIRS, at(10, 64, 4).getBlock());
        assertEquals(Blocks.GRASS_BLOCK, at(10, 63, 4).getBlock());
    }

    @Test
    void bezierBendsTowardsItsMiddlePointAndCatmullPassesThroughIt() {
        // For the quadratic Bezier at t = 0.5, x = 0.25*0 + 0.5*5 + 0.25*10 = 5 and z = 0.5*8 = 4,
        // so the curve passes (5, 4) and never reaches its middle point (5, 8).
        run("/rm wand", "/rm mode bezier", "attack 0 63 0", "attack 5 63 8", "attack 10 63 0", "use");
        assertEquals(Blocks.OAK_STAIRS, at(10, 63, 0).getBlock());
        assertEquals(Blocks.OAK_STAIRS, at(5, 63, 4).getBlock());
        assertEquals(Blocks.GRASS_BLOCK, at(5, 63, 8).getBlock());
        // The mode change clears the Bezier points, so these three start a new spline that passes
        // through (25, 8).
        run("/rm mode catmull", "attack 20 63 0", "attack 25 63 8", "attack 30 63 0", "use");
        assertEquals(Blocks.OAK_STAIRS, at(25, 63, 8).getBlock());
        assertEquals(Blocks.OAK_STAIRS, at(30, 63, 0).getBlock());
    }

    @Test
    void borderPutsEdgeStairsOnTheMaterial() {
        run("/rm wand", "fill 0 63 0 6 63 4 stone_bricks", "/rm block stone_brick_stairs", "/rm mode border",
                "attack 0 63 0", "attack 6 63 4", "use");
        BlockState corner = at(0, 63, 0);
        assertEquals(Blocks.STONE_BRICK_STAIRS, corner.getBlock());
        // The rectangle's corner gets an outer corner shape.
        assertEquals(StairsShape.OUTER_LEFT, corner.getValue(StairBlock.SHAPE));
        assertEquals(Blocks.STONE_BRICK_STAIRS, at(3, 63, 4).getBlock());
        // Cells inside the rectangle stay as material.
        assertEquals(Blocks.STONE_BRICKS, at(3, 63, 2).getBlock());
    }

    @Test
    void smoothTurnsAPathOfMaterialIntoStairs() {
        // An L of bricks, 9 cells along z 0 and 5 more along x 8, gives 14 cells, all turned into
        // stairs.
        run("/rm wand", "fill 0 63 0 8 63 0 bricks", "fill 8 63 1 8 63 5 bricks", "/rm block brick_stairs",
                "/rm mode smooth", "attack 0 63 0", "attack 8 63 5", "use");
        assertTrue(run("show 0 63 0 8 63 5").contains("14 blocks differ"));
        for (int x = 0; x <= 8; x++) assertEquals(Blocks.BRICK_STAIRS, at(x, 63, 0).getBlock());
        assertEquals(Blocks.BRICK_STAIRS, at(8, 63, 5).getBlock());
    }

    @Test
    void coralGivesWallOrFloorFansAndASlabGivesDeadCoral() {
        // A straight run along x gives wall fans.
        run("/rm wand", "/rm block tube_coral_fan", "attack 0 63 0", "attack 6 63 0", "use");
        assertEquals(Blocks.TUBE_CORAL_WALL_FAN, at(3, 63, 0).getBlock());
        // The diagonal from (0, 10) to (4, 14) gives floor fans at its cells.
        run("attack 0 63 10", "attack 4 63 14", "use");
        assertEquals(Blocks.TUBE_CORAL_FAN, at(2, 63, 12).getBlock());
        // On slab ground the build gives dead coral even with oak stairs selected, and a non-coral
        // block falls back to tube coral.
        run("fill 20 63 0 26 63 0 oak_slab", "/rm block oak_stairs", "attack 20 63 0", "attack 26 63 0", "use");
        assertEquals(Blocks.DEAD_TUBE_CORAL_WALL_FAN, at(23, 63, 0).getBlock());
    }
}
