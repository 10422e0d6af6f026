/*
 * Exercises CurveSession on its own: point collection per mode, nearest-point removal, undo and
 * redo history, and the block limit on regenerate. Each test works on a session created with a
 * random id and calls its methods in the order the commands would.
 */
package ru.bravarix.session;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import ru.bravarix.minecraft.BlockPlacement;

class CurveSessionTest {
    /**
     * JUnit makes a new instance per test, so each test starts with an empty session.
     */
    private final CurveSession session = new CurveSession(UUID.randomUUID());

    @Test
    void twoPointModesRestartOnAThirdClickWhileCurvesKeepPoints() {
        // Points are cleared for each mode, and three points are added each time.
        for (CurveMode mode : CurveMode.values()) {
            session.setMode(mode);
            session.worldPoints().clear();
            for (int i = 0; i < 3; i++) session.addPoint(new double[] {i, 64, 0});
            boolean accumulates = mode == CurveMode.BEZIER || mode == CurveMode.CATMULL;
            // Two-point modes restart on the third click and keep just that point; Bezier and
            // Catmull keep all three.
            assertEquals(accumulates ? 3 : 1, session.worldPoints().size(), mode.id());
        }
        // The last mode in the loop restarts, so its only point is the third one, at x 2.
        assertEquals(2.0, session.worldPoints().get(0)[0]);
    }

    @Test
    void removeNearestPointTakesTheClosestWithinTheRadius() {
        session.setMode(CurveMode.BEZIER);
        session.addPoint(new double[] {0, 64, 0});
        session.addPoint(new double[] {3, 64, 0});
        // The point at 3 is 3 away from 6, beyond the radius 2.0, so nothing is removed.
        assertFalse(session.removeNearestPoint(new double[] {6, 64, 0}, 2.0));
        // The point at 3 is 1 away and the one at 0 is 2 away, so the one at 3 goes.
        assertTrue(session.removeNearestPoint(new double[] {2, 64, 0}, 2.0));
        assertEquals(List.of(0.0), session.worldPoints().stream().map(p -> p[0]).toList());
    }

    @Test
    void historyKeepsSixteenStepsAndANewBuildClearsRedo() {
        List<BlockPlacement.BuildRecord> records = new java.util.ArrayList<>();
        // Seventeen builds are pushed into a history that keeps sixteen.
        for (int i = 0; i < 17; i++) {
            records.add(new BlockPlacement.BuildRecord(List.of(), false));
            session.pushHistory(records.get(i));
        }
        // Undo returns the newest first; the oldest, record 0, was evicted.
        for (int i = 16; i >= 1; i--) assertSame(records.get(i), session.popHistory());
        assertNull(session.popHistory());
        // Redo returns the last undone build, record 1.
        assertSame(records.get(1), session.popRedo());
        assertTrue(session.canRedo());
        session.pushHistory(records.get(0));
        // A new build clears what could be redone.
        assertFalse(session.canRedo());
    }

    @Test
    void curveOverMaxBlocksIsRejected() {
        session.addPoint(new double[] {0.5, 64, 0.5});
        // From x 0.5 to 10.5 the line covers 11 cells.
        session.addPoint(new double[] {10.5, 64, 0.5});
        session.setMaxBlocks(11);
        // At a limit of 11 the curve fits exactly.
        assertTrue(session.regenerate());
        assertEquals(11, session.generatedStairs().size());
        session.setMaxBlocks(10);
        // At 10 the same curve is rejected, its stairs are dropped and the error is kept.
        assertFalse(session.regenerate());
        assertEquals("Кривая слишком большая.", session.lastError());
        assertFalse(session.hasGenerated());
    }
}
