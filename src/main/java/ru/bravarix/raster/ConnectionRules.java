/*
 * Decides whether two cells' corner masks join across the one-cell step from p1 to p2. It checks
 * that the first cell occupies a quadrant facing p2 and the second occupies a quadrant facing
 * back.
 */
package ru.bravarix.raster;

/**
 * 8-connectivity rules for adjacent rasterized blocks.
 */
public final class ConnectionRules {
    private ConnectionRules() {}

    /**
     * Returns true when two masks have compatible edges for a step from p1 to p2.
     */
    public static boolean connected(GridPoint p1, int mask1, GridPoint p2, int mask2) {
        int dx = p2.x() - p1.x();
        int dy = p2.y() - p1.y();

        // Horizontal neighbor
        if (dx == 1 && dy == 0) {
            // For an east step, any eastern quadrant of the first cell and any western quadrant of
            // the second suffice; e.g. masks 2 (NE) and 4 (SW) connect.
            return (mask1 & (StairMask.NE | StairMask.SE)) != 0 &&
                   (mask2 & (StairMask.NW | StairMask.SW)) != 0;
        }
        if (dx == -1 && dy == 0) {
            return (mask1 & (StairMask.NW | StairMask.SW)) != 0 &&
                   (mask2 & (StairMask.NE | StairMask.SE)) != 0;
        }

        // Vertical neighbor
        if (dx == 0 && dy == 1) {
            // Positive dy is treated as south, so the first cell's south quadrants must meet the
            // second's north quadrants.
            return (mask1 & (StairMask.SW | StairMask.SE)) != 0 &&
                   (mask2 & (StairMask.NW | StairMask.NE)) != 0;
        }
        if (dx == 0 && dy == -1) {
            return (mask1 & (StairMask.NW | StairMask.NE)) != 0 &&
                   (mask2 & (StairMask.SW | StairMask.SE)) != 0;
        }

        // Diagonal neighbors (single point connection only)
        if (dx == 1 && dy == 1) {
            // Diagonal steps need the exact touching corners, e.g. SE of the first and NW of the
            // second for (+1,+1).
            return (mask1 & StairMask.SE) != 0 && (mask2 & StairMask.NW) != 0;
        }
        if (dx == 1 && dy == -1) {
            return (mask1 & StairMask.NE) != 0 && (mask2 & StairMask.SW) != 0;
        }
        if (dx == -1 && dy == 1) {
            return (mask1 & StairMask.SW) != 0 && (mask2 & StairMask.NE) != 0;
        }
        if (dx == -1 && dy == -1) {
            return (mask1 & StairMask.NW) != 0 && (mask2 & StairMask.SE) != 0;
        }

        // The same point, or any step longer than one cell, never connects.
        return false;
    }
}
