package ru.bravarix.raster;

import java.util.ArrayList;
import java.util.List;

/**
 * Rasterizes a continuous curve into a path of adjacent grid cells.
 * Uses Bresenham-style segments between successive curve samples.
 */
public final class Rasterizer {
    private Rasterizer() {}

    /**
     * Bresenham line from (x0,y0) to (x1,y1) returning the cells on the line, both ends included.
     */
    public static List<GridPoint> bresenham(int x0, int y0, int x1, int y1) {
        List<GridPoint> points = new ArrayList<>();
        // Error-term Bresenham: both branches may fire in one iteration, giving a diagonal step,
        // so consecutive cells are 8-connected. Example (0,0) to (2,1): dx=2, dy=1, err=1,
        // emitting (0,0), (1,0), (2,1).
        int dx = Math.abs(x1 - x0);
        int dy = Math.abs(y1 - y0);
        int sx = x0 < x1 ? 1 : -1;
        int sy = y0 < y1 ? 1 : -1;
        int err = dx - dy;

        while (true) {
            points.add(new GridPoint(x0, y0));
            // Checked after adding, so equal endpoints yield exactly one cell.
            if (x0 == x1 && y0 == y1) break;
            int e2 = 2 * err;
            if (e2 > -dy) {
                err -= dy;
                x0 += sx;
            }
            if (e2 < dx) {
                err += dx;
                y0 += sy;
            }
        }
        return points;
    }

    /**
     * Returns true if every interior curve point lies within 0.001 of the line through the
     * first and last points. Null curves and curves with at most two points count as straight.
     */
    public static boolean isStraightLine(double[][] curve) {
        if (curve == null || curve.length <= 2) return true;
        double x0 = curve[0][0], y0 = curve[0][1];
        double x1 = curve[curve.length - 1][0], y1 = curve[curve.length - 1][1];
        double dx = x1 - x0;
        double dy = y1 - y0;
        double lenSq = dx * dx + dy * dy;
        // Coincident endpoints give no direction, so the curve is reported straight whatever its
        // interior points are.
        if (lenSq < 1e-9) return true;
        double invLen = 1.0 / Math.sqrt(lenSq);
        // Distance is to the infinite line, so collinear points beyond either endpoint still count
        // as straight.
        for (int i = 1; i < curve.length - 1; i++) {
            double px = curve[i][0];
            double py = curve[i][1];
            // cross product magnitude = |dx*(py-y0) - dy*(px-x0)|
            double dist = Math.abs(dx * (py - y0) - dy * (px - x0)) * invLen;
            if (dist > 0.001) {
                return false;
            }
        }
        return true;
    }

    /**
     * Simplify a list of grid points by dropping corner points: when a point's successor is a
     * diagonal neighbor of the last kept point, the point itself is skipped.
     */
    public static List<GridPoint> simplifyTo8Connected(List<GridPoint> blocks) {
        // Short input is returned as the same list object, not a copy.
        if (blocks == null || blocks.size() < 3) return blocks;
        List<GridPoint> simplified = new ArrayList<>();
        simplified.add(blocks.get(0));

        int i = 1;
        while (i < blocks.size() - 1) {
            GridPoint prev = simplified.get(simplified.size() - 1);
            GridPoint curr = blocks.get(i);
            GridPoint next = blocks.get(i + 1);

            // If next is a diagonal neighbor of prev, curr is a redundant corner
            if (Math.abs(next.x() - prev.x()) == 1 && Math.abs(next.y() - prev.y()) == 1) {
                // Discard curr, skip it
                simplified.add(next);
                i += 2;
            } else {
                simplified.add(curr);
                i++;
            }
        }
        // When the last pair was taken as a diagonal skip, i reaches size and the final point is
        // already kept. Example (0,0),(1,0),(1,1) gives (0,0),(1,1).
        if (i == blocks.size() - 1) {
            simplified.add(blocks.get(blocks.size() - 1));
        }
        return simplified;
    }

    /**
     * Builds a rasterized pixel path from a continuous curve.
     * Returns a list of grid points marking each pixel the curve passes through.
     */
    public static List<GridPoint> pixelPath(double[][] curve) {
        if (curve == null || curve.length == 0) return List.of();
        if (isStraightLine(curve)) {
            // floor, not an int cast, so negative coordinates map to the lower cell: -0.5 becomes
            // -1.
            int x0 = (int) Math.floor(curve[0][0]);
            int y0 = (int) Math.floor(curve[0][1]);
            int x1 = (int) Math.floor(curve[curve.length - 1][0]);
            int y1 = (int) Math.floor(curve[curve.length - 1][1]);
            return bresenham(x0, y0, x1, y1);
        }

        List<GridPoint> rawBlocks = new ArrayList<>();
        GridPoint lastCell = null;

        for (double[] sample : curve) {
            int px = (int) Math.floor(sample[0]);
            int py = (int) Math.floor(sample[1]);
            GridPoint current = new GridPoint(px, py);

            // Only consecutive repeats of a cell are dropped; a later return to an earlier cell is
            // added again.
            if (lastCell == null) {
                rawBlocks.add(current);
                lastCell = current;
            } else if (!current.equals(lastCell)) {
                // Bresenham between cells if there's a jump
                int dx = Math.abs(current.x() - lastCell.x());
                int dy = Math.abs(current.y() - lastCell.y());
                if (dx > 1 || dy > 1) {
                    List<GridPoint> seg = bresenham(lastCell.x(), lastCell.y(), current.x(), current.y());
                    // Start at 1: the first Bresenham cell is lastCell, already in rawBlocks.
                    for (int s = 1; s < seg.size(); s++) {
                        GridPoint pt = seg.get(s);
                        if (rawBlocks.isEmpty() || !pt.equals(rawBlocks.get(rawBlocks.size() - 1))) {
                            rawBlocks.add(pt);
                        }
                    }
                } else {
                    rawBlocks.add(current);
                }
                lastCell = current;
            }
        }
        return simplifyTo8Connected(rawBlocks);
    }
}
