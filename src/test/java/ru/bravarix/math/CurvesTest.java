/*
 * Checks the curve samplers and the plane transforms on small point sets whose sample values can
 * be worked out by hand. Each test builds a curve, samples it and compares the samples to computed
 * positions, or round-trips a world point through every PlaneTransform.
 */
package ru.bravarix.math;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class CurvesTest {
    private static final double EPS = 1e-9;

    @Test
    void bezierStartsAndEndsOnItsEndPointsAndIsPulledByTheMiddleOne() {
        // Four steps give 4 + 1 = 5 samples; the per-segment count 99 is unused by a Bezier.
        double[][] samples = new BezierCurve(List.of(new double[] {0, 0}, new double[] {2, 4}, new double[] {4, 0}))
                .sample(4, 99);
        assertEquals(5, samples.length);
        assertArrayEquals(new double[] {0, 0}, samples[0], EPS);
        // At t = 0.5, x = 0.25*0 + 0.5*2 + 0.25*4 = 2 and y = 0.5*4 = 2.
        assertArrayEquals(new double[] {2, 2}, samples[2], EPS);
        assertArrayEquals(new double[] {4, 0}, samples[4], EPS);
        // A single point is too few for a Bezier.
        assertThrows(IllegalArgumentException.class, () -> new BezierCurve(List.of(new double[] {0, 0})));
    }

    @Test
    void lineGivesEvenlySpacedSamplesWithBothEnds() {
        // From (1, 2) to (5, -2) in 4 steps each sample moves by (+1, -1).
        double[][] samples = new LineCurve(new double[] {1, 2}, new double[] {5, -2}).sample(4, 99);
        assertEquals(5, samples.length);
        for (int i = 0; i <= 4; i++) assertArrayEquals(new double[] {1 + i, 2 - i}, samples[i], EPS);
    }

    @Test
    void catmullRomPassesThroughEveryPointInOrder() {
        List<double[]> points = List.of(new double[] {0, 0}, new double[] {3, 5}, new double[] {7, 1}, new double[] {9, 9});
        double[][] samples = new CatmullRomCurve(points).sample(1, 10);
        // Four points give 3 segments of 10 samples plus the last point: 3*10 + 1 = 31.
        assertEquals(31, samples.length);
        // Each control point appears exactly at the start of its segment, index 10*i.
        for (int i = 0; i < points.size(); i++) assertArrayEquals(points.get(i), samples[i * 10], EPS);
        // Between its points the spline runs on without jumps.
        for (int i = 1; i < samples.length; i++) {
            assertTrue(Math.hypot(samples[i][0] - samples[i - 1][0], samples[i][1] - samples[i - 1][1]) < 1.5);
        }
        assertThrows(IllegalArgumentException.class, () -> new CatmullRomCurve(List.of(new double[] {0, 0})));
    }

    @Test
    void planeTransformRoundTripsEveryPlane() {
        double[] world = {1.5, -2.25, 7};
        for (PlaneTransform plane : PlaneTransform.values()) {
            double[] local = plane.toLocal(world);
            // fixed supplies the third coordinate that toLocal drops, so toWorld rebuilds the full
            // point; the plane id names a failing case.
            assertArrayEquals(world, plane.toWorld(local[0], local[1], plane.fixed(world)), EPS, plane.id());
        }
        // The YZ plane takes z as u and y as v: {7, -2.25}.
        assertArrayEquals(new double[] {7, -2.25}, PlaneTransform.YZ.toLocal(world), EPS);
    }
}
