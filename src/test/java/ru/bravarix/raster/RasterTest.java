/*
 * Checks how curve samples become grid cells and cells become stair masks. Rasterizer turns
 * samples into a pixel path with bresenham and simplifyTo8Connected, and StairOptimizer gives one
 * mask per cell of that path using the curve's samples. The helpers check that consecutive cells
 * touch by edge or corner, and collect masks into a list for comparison.
 */
package ru.bravarix.raster;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import ru.bravarix.math.BezierCurve;
import ru.bravarix.math.CatmullRomCurve;

class RasterTest {
    private static void assertEightConnected(List<GridPoint> path) {
        for (int i = 1; i < path.size(); i++) {
            GridPoint a = path.get(i - 1), b = path.get(i);
            // The larger of the two offsets must be exactly 1, so consecutive cells touch and
            // never repeat.
            assertTrue(Math.max(Math.abs(a.dx(b)), Math.abs(a.dy(b))) == 1, a + " -> " + b);
        }
    }

    @Test
    void bresenhamKeepsBothEndsAndSteps8Connected() {
        // From (0, 0) to (2, 1) the line moves one x each step and y rises once.
        assertEquals(List.of(new GridPoint(0, 0), new GridPoint(1, 0), new GridPoint(2, 1)), Rasterizer.bresenham(0, 0, 2, 1));
        List<GridPoint> back = Rasterizer.bresenham(3, 7, -4, 1);
        assertEquals(new GridPoint(3, 7), back.get(0));
        assertEquals(new GridPoint(-4, 1), back.get(back.size() - 1));
        assertEightConnected(back);
        // Equal ends give a one-cell path.
        assertEquals(List.of(new GridPoint(2, 2)), Rasterizer.bresenham(2, 2, 2, 2));
    }

    @Test
    void pixelPathOfAStraightCurveFloorsItsEnds() {
        double[][] line = {{-0.5, 0.5}, {1.5, 0.5}, {3.5, 0.5}};
        // Sample ends -0.5 and 3.5 floor to cells -1 and 3, and y 0.5 floors to 0.
        assertEquals(Rasterizer.bresenham(-1, 0, 3, 0), Rasterizer.pixelPath(line));
    }

    @Test
    void pixelPathOfACurveIs8ConnectedWithoutCornerCells() {
        double[][] curve = new BezierCurve(List.of(new double[] {0.5, 0.5}, new double[] {6.5, 12.5}, new double[] {12.5, 0.5}))
                .sample(600, 0);
        List<GridPoint> path = Rasterizer.pixelPath(curve);
        assertEquals(new GridPoint(0, 0), path.get(0));
        assertEquals(new GridPoint(12, 0), path.get(path.size() - 1));
        assertEightConnected(path);
        for (int i = 2; i < path.size(); i++) {
            GridPoint a = path.get(i - 2), c = path.get(i);
            // If cells two apart differ by 1 in both axes, the one between them is a corner cell
            // that should have been dropped.
            assertTrue(Math.abs(a.dx(c)) != 1 || Math.abs(a.dy(c)) != 1, "corner cell kept before " + c);
        }
    }

    @Test
    void simplifyDropsTheCornerBeforeADiagonal() {
        List<GridPoint> corner = List.of(new GridPoint(0, 0), new GridPoint(1, 0), new GridPoint(1, 1));
        // (1, 0) lies between two diagonal neighbours, so it is removed.
        assertEquals(List.of(new GridPoint(0, 0), new GridPoint(1, 1)), Rasterizer.simplifyTo8Connected(corner));
        List<GridPoint> straight = List.of(new GridPoint(0, 0), new GridPoint(1, 0), new GridPoint(2, 0), new GridPoint(3, 0));
        // A straight run has no corners and stays unchanged.
        assertEquals(straight, Rasterizer.simplifyTo8Connected(straight));
    }

    @Test
    void horizontalRunTakesTheHalfTheCurveRunsIn() {
        List<GridPoint> row = List.of(new GridPoint(0, 0), new GridPoint(1, 0), new GridPoint(2, 0));
        // A run along v 0.25 gets mask 3 in every cell, one along v 0.75 gets mask 12.
        assertEquals(List.of(3, 3, 3), masks(row, new double[][] {{0, 0.25}, {3, 0.25}}));
        assertEquals(List.of(12, 12, 12), masks(row, new double[][] {{0, 0.75}, {3, 0.75}}));
        // With a neighbour above and one below, the run turns from the upper half to the lower one.
        List<GridPoint> step = List.of(new GridPoint(0, -1), new GridPoint(1, 0), new GridPoint(2, 0),
                new GridPoint(3, 0), new GridPoint(4, 0), new GridPoint(5, 1));
        // An empty curve leaves the decision to the path alone; only the four inner cells are
        // checked.
        assertEquals(List.of(3, 3, 12, 12), masks(step, new double[0][]).subList(1, 5));
    }

    @Test
    void verticalRunTakesTheHalfTheCurveRunsIn() {
        List<GridPoint> column = List.of(new GridPoint(0, 0), new GridPoint(0, 1), new GridPoint(0, 2));
        // A column along u 0.25 gets mask 5 in every cell, one along u 0.75 gets mask 10.
        assertEquals(List.of(5, 5, 5), masks(column, new double[][] {{0.25, 0}, {0.25, 3}}));
        assertEquals(List.of(10, 10, 10), masks(column, new double[][] {{0.75, 0}, {0.75, 3}}));
    }

    @Test
    void diagonalCornersUseTheMasksSpanningTheirDiagonal() {
        List<GridPoint> down = List.of(new GridPoint(0, 0), new GridPoint(1, 1), new GridPoint(2, 2));
        // A falling diagonal gets 11 or 13 in each cell, a rising one 14 or 7.
        for (int mask : masks(down, new double[][] {{0, 0}, {3, 3}})) assertTrue(mask == 11 || mask == 13, "mask " + mask);
        List<GridPoint> up = List.of(new GridPoint(0, 2), new GridPoint(1, 1), new GridPoint(2, 0));
        for (int mask : masks(up, new double[][] {{0, 3}, {3, 0}})) assertTrue(mask == 14 || mask == 7, "mask " + mask);
    }

    @Test
    void everyMaskForARealCurveIsAllowed() {
        double[][] curve = new CatmullRomCurve(List.of(new double[] {0.5, 0.5}, new double[] {9.5, 3.5},
                new double[] {4.5, 14.5}, new double[] {-6.5, 2.5})).sample(0, 200);
        List<GridPoint> path = Rasterizer.pixelPath(curve);
        int[] masks = StairOptimizer.optimize(path, curve);
        // There is one mask per path cell.
        assertEquals(path.size(), masks.length);
        for (int mask : masks) assertTrue(StairMask.isAllowed(mask), "mask " + mask);
    }

    private static List<Integer> masks(List<GridPoint> path, double[][] curve) {
        List<Integer> out = new ArrayList<>();
        // Copies the mask array into a list so it can be compared with List.of.
        for (int mask : StairOptimizer.optimize(path, curve)) out.add(mask);
        return out;
    }
}
