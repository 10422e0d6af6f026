package ru.bravarix.raster;

/**
 * Semantic mask value for a single block cell in the stair path.
 * Bits: NW=1, NE=2, SW=4, SE=8.
 *
 * Only 12 masks are allowed by the semantic-state rule.
 */
public final class StairMask {
    public static final int NW = 1;
    public static final int NE = 2;
    public static final int SW = 4;
    public static final int SE = 8;

    /**
     * Twelve of the sixteen masks. The empty mask 0, the full mask 15 and the diagonal-only pairs
     * 6 (NE|SW) and 9 (NW|SE) are excluded.
     */
    public static final int[] ALLOWED = {1, 2, 3, 4, 5, 7, 8, 10, 11, 12, 13, 14};

    public static final int[] SUBPIXEL_BITS = {NW, NE, SW, SE};
    /**
     * Maps a single corner bit to its index in SUBPIXEL_BITS (1 to 0, 2 to 1, 4 to 2, 8 to 3);
     * every other slot stays 0.
     */
    private static final int[] INDEX_BY_BIT = new int[16];
    static {
        for (int i = 0; i < SUBPIXEL_BITS.length; i++) {
            INDEX_BY_BIT[SUBPIXEL_BITS[i]] = i;
        }
    }

    private StairMask() {}

    /**
     * Returns true if the given mask is one of the 12 allowed semantic states.
     */
    public static boolean isAllowed(int mask) {
        for (int allowed : ALLOWED) {
            if (allowed == mask) return true;
        }
        return false;
    }

    /**
     * Index of the mask inside ALLOWED array, or -1.
     */
    public static int indexOf(int mask) {
        // Position in ALLOWED, not the mask itself: mask 5 gives 4.
        for (int i = 0; i < ALLOWED.length; i++) {
            if (ALLOWED[i] == mask) return i;
        }
        return -1;
    }

    /**
     * Returns the four sub-pixel centers for a cell (px, py).
     * Order: NW, NE, SW, SE.
     */
    public static double[][] subpixelCenters(int px, int py) {
        // Quarter-cell offsets, with larger y in the south half. Cell (2,3) has its NE center at
        // (2.75, 3.25).
        return new double[][]{
                {px + 0.25, py + 0.25},
                {px + 0.75, py + 0.25},
                {px + 0.25, py + 0.75},
                {px + 0.75, py + 0.75}
        };
    }

    /**
     * Distance from a point to the nearest segment of a polyline.
     */
    public static double pointToPolylineDistance(double px, double py, double[][] curve) {
        if (curve == null || curve.length == 0) return Double.POSITIVE_INFINITY;
        double best = Double.POSITIVE_INFINITY;
        // A one-point polyline has no segment, so the loop is skipped and the result stays
        // infinite, as for null or empty.
        for (int i = 0; i < curve.length - 1; i++) {
            double[] a = curve[i];
            double[] b = curve[i + 1];
            double d = pointToSegmentDistance(px, py, a[0], a[1], b[0], b[1]);
            if (d < best) best = d;
        }
        return best;
    }

    /**
     * Distance from a point to a 2D segment.
     */
    public static double pointToSegmentDistance(double px, double py,
                                                double x1, double y1,
                                                double x2, double y2) {
        double dx = x2 - x1;
        double dy = y2 - y1;
        // Degenerate segment: distance to the single point, avoiding division by zero below.
        if (dx == 0 && dy == 0) {
            return Math.hypot(px - x1, py - y1);
        }
        double t = ((px - x1) * dx + (py - y1) * dy) / (dx * dx + dy * dy);
        // Clamping keeps the nearest point on the segment: for (2,0) against (0,0)-(1,0), t=2
        // becomes 1 and the distance is 1.
        t = Math.max(0, Math.min(1, t));
        double cx = x1 + t * dx;
        double cy = y1 + t * dy;
        return Math.hypot(px - cx, py - cy);
    }

    /**
     * Calculates a weighted error cost for a mask given the distances from the four sub-pixels
     * to the ideal curve.
     *
     * <ul>
     *   <li>Occupied sub-pixel at distance d: penalty = d²</li>
     *   <li>Empty sub-pixel at distance d: penalty = max(0, 0.4 − d)² × 1.5</li>
     * </ul>
     *
     * @param mask  semantic mask value (NW=1, NE=2, SW=4, SE=8 bits)
     * @param dist  distances from the four sub-pixel centers (NW, NE, SW, SE) to the curve
     * @return weighted squared-error cost; lower is better
     */
    public static double maskCost(int mask, double[] dist) {
        double total = 0.0;
        // dist needs at least four entries in NW, NE, SW, SE order. Example mask 3 with dist {0.1,
        // 0.1, 0.5, 0.2}: 0.01 + 0.01 + 0 + 0.2² × 1.5 = 0.08.
        for (int i = 0; i < SUBPIXEL_BITS.length; i++) {
            int bit = SUBPIXEL_BITS[i];
            double d = dist[i];
            if ((mask & bit) != 0) {
                total += d * d;
            } else {
                // Empty corners cost nothing at 0.4 or more from the curve; an infinite distance
                // adds 0 here but infinity for an occupied corner.
                double penalty = Math.max(0.0, 0.4 - d);
                total += penalty * penalty * 1.5;
            }
        }
        return total;
    }

    /**
     * Calculates a weighted error cost for a mask given the polyline that represents the ideal curve.
     *
     * <ul>
     *   <li>Occupied sub-pixel at distance d: penalty = d²</li>
     *   <li>Empty sub-pixel at distance d: penalty = max(0, 0.4 − d)² × 1.5</li>
     * </ul>
     *
     * @param mask  semantic mask value (NW=1, NE=2, SW=4, SE=8 bits)
     * @param px    block column
     * @param py    block row
     * @param curve ideal polyline in the same coordinate space as (px, py)
     * @return weighted squared-error cost; lower is better
     */
    public static double maskCost(int mask, int px, int py, double[][] curve) {
        double[][] centers = subpixelCenters(px, py);
        double[] dist = new double[centers.length];
        for (int i = 0; i < centers.length; i++) {
            dist[i] = pointToPolylineDistance(centers[i][0], centers[i][1], curve);
        }
        return maskCost(mask, dist);
    }

    /**
     * Returns the distances from the four sub-pixels of a cell to the curve.
     */
    public static double[] subpixelDistances(int px, int py, double[][] curve) {
        double[][] centers = subpixelCenters(px, py);
        double[] dist = new double[centers.length];
        for (int i = 0; i < centers.length; i++) {
            dist[i] = pointToPolylineDistance(centers[i][0], centers[i][1], curve);
        }
        return dist;
    }

    /**
     * Returns the distance of a single sub-pixel (by corner bit) from the curve.
     * Recomputes the sub-pixel centers on each call; for bulk use prefer
     * {@link #subpixelCenters(int, int)} with {@link #pointToPolylineDistance(double, double, double[][])}
     * or a cached {@link #subpixelDistances(int, int, double[][])} result.
     */
    public static double subpixelDistance(int px, int py, int bit, double[][] curve) {
        double[][] centers = subpixelCenters(px, py);
        // A value that is not a single corner bit reads index 0 (NW); values above 15 throw
        // ArrayIndexOutOfBoundsException.
        int idx = INDEX_BY_BIT[bit];
        return pointToPolylineDistance(centers[idx][0], centers[idx][1], curve);
    }

    /**
     * Returns a human-readable name for the mask (for debugging).
     */
    public static String stateName(int mask) {
        // Names cover exactly the ALLOWED masks; anything else yields INVALID_ followed by the
        // number.
        return switch (mask) {
            case 1 -> "OUTER_LEFT_NORTH";
            case 2 -> "OUTER_RIGHT_NORTH";
            case 3 -> "STRAIGHT_NORTH";
            case 4 -> "OUTER_RIGHT_SOUTH";
            case 5 -> "STRAIGHT_WEST";
            case 7 -> "INNER_LEFT_NORTH";
            case 8 -> "OUTER_LEFT_SOUTH";
            case 10 -> "STRAIGHT_EAST";
            case 11 -> "INNER_RIGHT_NORTH";
            case 12 -> "STRAIGHT_SOUTH";
            case 13 -> "INNER_RIGHT_SOUTH";
            case 14 -> "INNER_LEFT_SOUTH";
            default -> "INVALID_" + mask;
        };
    }
}
