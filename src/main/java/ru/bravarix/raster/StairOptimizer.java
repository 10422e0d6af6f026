/*
 * Turns an ordered path of grid blocks into one 4-bit stair mask per block, and index i of the
 * result belongs to path block i. optimize first splits the path with groupIntoRuns into same-row
 * runs, same-column runs and lone blocks. It then walks those runs in order and writes each run's
 * masks at a shared cursor. Row and column runs choose their masks from the blocks just outside
 * the run, and from the mean curve position inside one block where that leaves a choice. Lone
 * blocks go to pickCornerStair, which narrows a candidate set that selectBestCorner scores by
 * counting curve points per quadrant. A null or empty curve turns every curve-based choice into a
 * fixed default.
 */
package ru.bravarix.raster;

import java.util.ArrayList;
import java.util.List;

/**
 * Post-processes a raw pixel path and assigns a staircase block mask to each
 * block. The path is split into runs:
 *
 *   Horizontal run: blocks sharing the same y. The run is filled with a start
 *     mask and an end mask (3 or 12) chosen from the neighbors before and after
 *     the run; an odd-length run decides its middle block from the curve.
 *
 *   Vertical run: blocks sharing the same x, handled the same way with the
 *     masks 5 and 10.
 *
 *   Corner (a single block between direction changes): the incoming and
 *     outgoing directions give the required entry and exit subcells, and
 *     selectBestCorner picks the candidate mask that best matches the curve's
 *     quadrants inside the block.
 */
public final class StairOptimizer {

    private StairOptimizer() {}

    /**
     * type is 'H' for a same-row run, 'V' for a same-column run and 'D' for a lone block; startIdx
     * and endIdx are inclusive indices into the path, and blocks holds exactly the blocks between
     * them.
     */
    private record Run(char type, int startIdx, int endIdx, List<GridPoint> blocks) {}

    /**
     * Scans forward and tries a row run before a column run, so a block that could start either
     * joins the row run. Every member is compared against the run's first block, so all share its
     * y (or x); nearness along the other axis is not checked. The runs cover each path index
     * exactly once and in order, which keeps optimize's write cursor aligned. Row and column runs
     * hold subList views of the input list, and null or empty input gives no runs.
     */
    private static List<Run> groupIntoRuns(List<GridPoint> blocks) {
        List<Run> runs = new ArrayList<>();
        if (blocks == null || blocks.isEmpty()) {
            return runs;
        }

        int n = blocks.size();
        int i = 0;
        while (i < n) {
            int j = i;
            // Check Horizontal
            while (j + 1 < n && blocks.get(j + 1).y() == blocks.get(i).y()) {
                j++;
            }
            if (j > i) {
                runs.add(new Run('H', i, j, blocks.subList(i, j + 1)));
                i = j + 1;
                continue;
            }

            j = i;
            // Check Vertical
            while (j + 1 < n && blocks.get(j + 1).x() == blocks.get(i).x()) {
                j++;
            }
            if (j > i) {
                runs.add(new Run('V', i, j, blocks.subList(i, j + 1)));
                i = j + 1;
                continue;
            }

            // Corner / Dot
            runs.add(new Run('D', i, i, List.of(blocks.get(i))));
            i++;
        }

        return runs;
    }

    /**
     * Averages the y of curve points lying in the closed cell [px, px+1] x [py, py+1], so a point
     * on a shared edge counts for both cells. With no curve, or no point in the cell, it returns
     * the cell centre py + 0.5; for example, points at y 3.2 and 3.6 in row 3 give 3.4.
     */
    private static double getCellCurveCenterY(int px, int py, double[][] curve) {
        if (curve == null || curve.length == 0) {
            return py + 0.5;
        }
        double sumY = 0.0;
        int count = 0;
        for (double[] pt : curve) {
            if (pt[0] >= px && pt[0] <= px + 1.0 && pt[1] >= py && pt[1] <= py + 1.0) {
                sumY += pt[1];
                count++;
            }
        }
        return count > 0 ? sumY / count : py + 0.5;
    }

    /**
     * Same as getCellCurveCenterY but averages x, with px + 0.5 as the fallback.
     */
    private static double getCellCurveCenterX(int px, int py, double[][] curve) {
        if (curve == null || curve.length == 0) {
            return px + 0.5;
        }
        double sumX = 0.0;
        int count = 0;
        for (double[] pt : curve) {
            if (pt[0] >= px && pt[0] <= px + 1.0 && pt[1] >= py && pt[1] <= py + 1.0) {
                sumX += pt[0];
                count++;
            }
        }
        return count > 0 ? sumX / count : px + 0.5;
    }

    /**
     * Computes the score of a given 4-bit mask relative to the spline curve
     * inside the cell at (px, py).
     */
    private static double scoreMaskOnCurve(int px, int py, int mask, double[][] curve) {
        if (curve == null || curve.length == 0) {
            return 0.0;
        }
        double score = 0.0;
        for (double[] pt : curve) {
            double x = pt[0];
            double y = pt[1];
            // A point exactly on a 0.5 split, or on the far cell edge (fraction 1.0), goes to the
            // quadrant for the larger fraction on that axis.
            if (x >= px && x <= px + 1.0 && y >= py && y <= py + 1.0) {
                double fracX = x - px;
                double fracY = y - py;
                int quadrant;
                if (fracX < 0.5 && fracY < 0.5) {
                    quadrant = StairMask.NW;
                } else if (fracX >= 0.5 && fracY < 0.5) {
                    quadrant = StairMask.NE;
                } else if (fracX < 0.5 && fracY >= 0.5) {
                    quadrant = StairMask.SW;
                } else {
                    quadrant = StairMask.SE;
                }
                if ((mask & quadrant) != 0) {
                    score += 1.0;
                }
            }
        }
        return score;
    }

    /**
     * From a list of candidate corner masks, selects the one that best covers
     * the actual spline curve geometric quadrants within the block.
     */
    private static int selectBestCorner(int px, int py, double[][] curve, int[] candidates) {
        // bestScore starts below any reachable score, so the first candidate wins when all score
        // 0, as with a null or empty curve. The strict > keeps the earlier candidate on ties, so
        // candidate order acts as a tiebreak. candidates must be non-empty, or candidates[0]
        // throws.
        int bestMask = candidates[0];
        double bestScore = -1.0;
        for (int m : candidates) {
            double s = scoreMaskOnCurve(px, py, m, curve);
            if (s > bestScore) {
                bestScore = s;
                bestMask = m;
            }
        }
        return bestMask;
    }

    /**
     * Every return is one of 11, 13, 14 or 7, each of which has three of the four bits set.
     */
    private static int pickCornerStair(GridPoint prev, GridPoint curr, GridPoint next, double[][] curve) {
        if (prev == null && next == null) {
            return selectBestCorner(curr.x(), curr.y(), curve, new int[]{11, 13, 14, 7});
        }

        // With only a following block, a step whose dx and dy share a sign (product > 0) allows 11
        // or 13, and opposite signs allow 14 or 7. An axis step (product 0) falls back to 11 or
        // 13.
        if (prev == null) {
            int dx = next.x() - curr.x();
            int dy = next.y() - curr.y();
            if (dx * dy > 0) {
                return selectBestCorner(curr.x(), curr.y(), curve, new int[]{11, 13});
            } else if (dx * dy < 0) {
                return selectBestCorner(curr.x(), curr.y(), curve, new int[]{14, 7});
            } else {
                return selectBestCorner(curr.x(), curr.y(), curve, new int[]{11, 13});
            }
        }

        if (next == null) {
            int dx = curr.x() - prev.x();
            int dy = curr.y() - prev.y();
            if (dx * dy > 0) {
                return selectBestCorner(curr.x(), curr.y(), curve, new int[]{11, 13});
            } else if (dx * dy < 0) {
                return selectBestCorner(curr.x(), curr.y(), curve, new int[]{14, 7});
            } else {
                return selectBestCorner(curr.x(), curr.y(), curve, new int[]{11, 13});
            }
        }

        int dxIn = curr.x() - prev.x();
        int dyIn = curr.y() - prev.y();
        int dxOut = next.x() - curr.x();
        int dyOut = next.y() - curr.y();

        // Two diagonal steps with the same sign pattern skip the bit-requirement test below.
        if (dxIn * dyIn > 0 && dxOut * dyOut > 0) {
            return selectBestCorner(curr.x(), curr.y(), curve, new int[]{11, 13});
        }
        if (dxIn * dyIn < 0 && dxOut * dyOut < 0) {
            return selectBestCorner(curr.x(), curr.y(), curve, new int[]{14, 7});
        }

        // Maps the incoming step to the bits a mask must touch: a unit diagonal gives one bit and
        // a unit axis step gives two. Any other step, such as a jump of two cells, leaves 0, which
        // no candidate can satisfy, so the final fallback applies.
        int requiredIn = 0;
        if (dxIn == 1 && dyIn == 1) {
            requiredIn = 1;
        } else if (dxIn == 1 && dyIn == -1) {
            requiredIn = 4;
        } else if (dxIn == -1 && dyIn == 1) {
            requiredIn = 2;
        } else if (dxIn == -1 && dyIn == -1) {
            requiredIn = 8;
        } else if (dxIn == 1) {
            requiredIn = 5;
        } else if (dxIn == -1) {
            requiredIn = 10;
        } else if (dyIn == 1) {
            requiredIn = 3;
        } else if (dyIn == -1) {
            requiredIn = 12;
        }

        // This table assigns bits per direction differently from the incoming one; for example, a
        // (1,1) step needs 1 coming in but 8 going out.
        int requiredOut = 0;
        if (dxOut == 1 && dyOut == 1) {
            requiredOut = 8;
        } else if (dxOut == 1 && dyOut == -1) {
            requiredOut = 2;
        } else if (dxOut == -1 && dyOut == 1) {
            requiredOut = 4;
        } else if (dxOut == -1 && dyOut == -1) {
            requiredOut = 1;
        } else if (dxOut == 1) {
            requiredOut = 10;
        } else if (dxOut == -1) {
            requiredOut = 5;
        } else if (dyOut == 1) {
            requiredOut = 12;
        } else if (dyOut == -1) {
            requiredOut = 3;
        }

        List<Integer> validCandidates = new ArrayList<>();
        int[] cornerCandidates = {11, 14, 13, 7};
        // A candidate is kept if it shares at least one bit with each requirement, and the 11, 14,
        // 13, 7 order also sets tie priority. Example: incoming (0,1) gives 3 and outgoing (1,1)
        // gives 8, so 11, 14 and 13 qualify while 7 lacks bit 8.
        for (int mask : cornerCandidates) {
            if ((mask & requiredIn) != 0 && (mask & requiredOut) != 0) {
                validCandidates.add(mask);
            }
        }

        if (!validCandidates.isEmpty()) {
            int[] candArr = new int[validCandidates.size()];
            for (int i = 0; i < validCandidates.size(); i++) {
                candArr[i] = validCandidates.get(i);
            }
            return selectBestCorner(curr.x(), curr.y(), curve, candArr);
        }

        return selectBestCorner(curr.x(), curr.y(), curve, new int[]{11, 13});
    }

    /**
     * Assigns staircase masks to each block based on spatial runs and connectivity.
     */
    public static int[] optimize(List<GridPoint> pixelPath, double[][] curve) {
        // A null or empty path gives an empty array, and a single block always gets 3 without
        // reading the curve.
        if (pixelPath == null || pixelPath.isEmpty()) {
            return new int[0];
        }
        if (pixelPath.size() == 1) {
            return new int[]{3};
        }

        int nBlocks = pixelPath.size();
        List<Run> runs = groupIntoRuns(pixelPath);
        int[] masks = new int[nBlocks];

        // Write cursor: each run writes exactly k masks, so after a run it equals the next run's
        // startIdx.
        int maskIdx = 0;
        for (Run run : runs) {
            List<GridPoint> runBlocks = run.blocks();
            int k = runBlocks.size();

            int firstIdx = run.startIdx();
            int lastIdx = run.endIdx();

            // Neighbours come from the whole path, so they are the blocks just outside the run, or
            // null at a path end. Both are null only when one run spans the whole path.
            GridPoint prevBlock = (firstIdx > 0) ? pixelPath.get(firstIdx - 1) : null;
            GridPoint nextBlock = (lastIdx < nBlocks - 1) ? pixelPath.get(lastIdx + 1) : null;

            if (run.type() == 'H') {
                int startMask, endMask;
                // A run spanning the whole path uses one flat mask from its first block: a mean y
                // at or past the midline gives 12, otherwise 3. With no curve points the mean
                // equals the midline, giving 12.
                if (prevBlock == null && nextBlock == null) {
                    double avgY = getCellCurveCenterY(runBlocks.get(0).x(), runBlocks.get(0).y(), curve);
                    int flatMask = (avgY >= runBlocks.get(0).y() + 0.5) ? 12 : 3;
                    startMask = flatMask;
                    endMask = flatMask;
                } else {
                    // At least one neighbour exists here, so nextBlock is non-null in this branch,
                    // and prevBlock is non-null where nextBlock is null below.
                    if (prevBlock == null) {
                        // With no predecessor, a following block with equal or larger y starts the
                        // run with 3, and a smaller y starts it with 12.
                        startMask = (nextBlock.y() >= runBlocks.get(0).y()) ? 3 : 12;
                    } else {
                        // Same y is possible when the previous run was a column run ending on this
                        // row; it defaults to 3.
                        if (prevBlock.y() < runBlocks.get(0).y()) startMask = 3;
                        else if (prevBlock.y() > runBlocks.get(0).y()) startMask = 12;
                        else startMask = 3;
                    }

                    if (nextBlock == null) {
                        // With no successor, a last-block y at or beyond the predecessor's y ends
                        // the run with 12, otherwise 3.
                        endMask = (runBlocks.get(k - 1).y() >= prevBlock.y()) ? 12 : 3;
                    } else {
                        if (nextBlock.y() > runBlocks.get(k - 1).y()) endMask = 12;
                        else if (nextBlock.y() < runBlocks.get(k - 1).y()) endMask = 3;
                        else endMask = 12;
                    }
                }

                // With equal masks, two blocks keep that mask. A longer run between two neighbours
                // gives its interior the complementary mask (3 and 12 share no bits), and a longer
                // run touching a path end uses startMask throughout.
                if (startMask == endMask) {
                    if (k == 2) {
                        masks[maskIdx++] = startMask;
                        masks[maskIdx++] = endMask;
                        continue;
                    } else {
                        int midMask = (startMask == 3) ? 12 : 3;
                        if (prevBlock != null && nextBlock != null) {
                            masks[maskIdx++] = startMask;
                            for (int m = 0; m < k - 2; m++) {
                                masks[maskIdx++] = midMask;
                            }
                            masks[maskIdx++] = endMask;
                            continue;
                        } else {
                            for (int m = 0; m < k; m++) {
                                masks[maskIdx++] = startMask;
                            }
                            continue;
                        }
                    }
                }

                // The first half blocks take startMask and the rest endMask; in odd runs the
                // middle block follows the curve. Example: k = 5, start 3, end 12, and a middle
                // block in row 4 with mean y 4.3, below 4.5. That gives half = 3, so the masks are
                // 3,3,3,12,12.
                int half;
                if (k % 2 == 0) {
                    half = k / 2;
                } else {
                    int midIdx = k / 2;
                    GridPoint midBlock = runBlocks.get(midIdx);
                    double avgY = getCellCurveCenterY(midBlock.x(), midBlock.y(), curve);
                    double midlineY = midBlock.y() + 0.5;
                    if (startMask == 3) {
                        half = (avgY < midlineY) ? midIdx + 1 : midIdx;
                    } else {
                        // With startMask 12 the test flips, so a mean at or past the midline keeps
                        // the middle block on 12.
                        half = (avgY >= midlineY) ? midIdx + 1 : midIdx;
                    }
                }

                for (int idx = 0; idx < k; idx++) {
                    masks[maskIdx++] = (idx < half) ? startMask : endMask;
                }

            } else if (run.type() == 'V') {
                // Mirrors the row logic with x in place of y, and with 5 and 10 in place of 3 and
                // 12.
                int startMask, endMask;
                if (prevBlock == null && nextBlock == null) {
                    double avgX = getCellCurveCenterX(runBlocks.get(0).x(), runBlocks.get(0).y(), curve);
                    // With no curve points the mean equals px + 0.5, giving 10.
                    int flatMask = (avgX >= runBlocks.get(0).x() + 0.5) ? 10 : 5;
                    startMask = flatMask;
                    endMask = flatMask;
                } else {
                    if (prevBlock == null) {
                        startMask = (nextBlock.x() >= runBlocks.get(0).x()) ? 5 : 10;
                    } else {
                        if (prevBlock.x() < runBlocks.get(0).x()) startMask = 5;
                        else if (prevBlock.x() > runBlocks.get(0).x()) startMask = 10;
                        else startMask = 5;
                    }

                    if (nextBlock == null) {
                        endMask = (runBlocks.get(k - 1).x() >= prevBlock.x()) ? 10 : 5;
                    } else {
                        if (nextBlock.x() > runBlocks.get(k - 1).x()) endMask = 10;
                        else if (nextBlock.x() < runBlocks.get(k - 1).x()) endMask = 5;
                        else endMask = 10;
                    }
                }

                if (startMask == endMask) {
                    if (k == 2) {
                        masks[maskIdx++] = startMask;
                        masks[maskIdx++] = endMask;
                        continue;
                    } else {
                        int midMask = (startMask == 5) ? 10 : 5;
                        if (prevBlock != null && nextBlock != null) {
                            masks[maskIdx++] = startMask;
                            for (int m = 0; m < k - 2; m++) {
                                masks[maskIdx++] = midMask;
                            }
                            masks[maskIdx++] = endMask;
                            continue;
                        } else {
                            for (int m = 0; m < k; m++) {
                                masks[maskIdx++] = startMask;
                            }
                            continue;
                        }
                    }
                }

                int half;
                if (k % 2 == 0) {
                    half = k / 2;
                } else {
                    int midIdx = k / 2;
                    GridPoint midBlock = runBlocks.get(midIdx);
                    double avgX = getCellCurveCenterX(midBlock.x(), midBlock.y(), curve);
                    double midlineX = midBlock.x() + 0.5;
                    // With startMask 5, a mean x below the middle block's midline keeps that block
                    // on 5; otherwise it takes endMask.
                    if (startMask == 5) {
                        half = (avgX < midlineX) ? midIdx + 1 : midIdx;
                    } else {
                        half = (avgX >= midlineX) ? midIdx + 1 : midIdx;
                    }
                }

                for (int idx = 0; idx < k; idx++) {
                    masks[maskIdx++] = (idx < half) ? startMask : endMask;
                }

            } else {
                // Either neighbour may be null at a path end; pickCornerStair handles each
                // combination.
                GridPoint block = runBlocks.get(0);
                int chosen = pickCornerStair(prevBlock, block, nextBlock, curve);
                masks[maskIdx++] = chosen;
            }
        }

        // Each index has been written once, since the runs cover the path in order.
        return masks;
    }
}
