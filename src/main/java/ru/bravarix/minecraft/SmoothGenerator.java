/*
 * Turns the stair-material blocks already standing inside a box into a list of GeneratedStair
 * entries, each with a chosen mask and block state. generate scans the box, and extractPaths
 * splits the blocks it finds into 26-connected clusters. orderComponent lines each cluster up with
 * two breadth-first sweeps (findFurthest, then findFurthestWithParents) and adds any leftover
 * blocks as a nearest-neighbour tail. Each ordered path is projected onto X/Z, buildSmoothCurve
 * samples a smoothed curve through it, and StairOptimizer picks one mask per block. The class
 * keeps no state; each call works only on its arguments and the level.
 */
package ru.bravarix.minecraft;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Half;

import ru.bravarix.math.CatmullRomCurve;
import ru.bravarix.math.Curve;
import ru.bravarix.math.LineCurve;
import ru.bravarix.raster.GridPoint;
import ru.bravarix.raster.StairOptimizer;

/**
 * Генератор «плавной кривой»: подбирает маски ступенек для блоков лестничного
 * материала, уже стоящих в мире, вдоль сглаженной кривой.
 */
public final class SmoothGenerator {

    private SmoothGenerator() {
    }

    /**
     * Собирает блоки материала лестницы в боксе между start и end, упорядочивает
     * связные кластеры в пути и подбирает маски через {@link StairOptimizer}
     * по сглаженной кривой.
     */
    public static List<GeneratedStair> generate(Level level, BlockPos start, BlockPos end,
                                                Block selectedBlock, Half half) {
        // Every early exit returns this empty, mutable list rather than null, so callers can
        // iterate the result without checks.
        List<GeneratedStair> result = new ArrayList<>();
        if (level == null || start == null || end == null || selectedBlock == null) return result;

        // Разрешаем блок лестницы
        Block actualStairBlock = BorderGenerator.resolveStairBlock(selectedBlock);
        // This is decided once for the whole run: when the resolved block is a coral, masks are
        // mapped through CoralStateMapper and the half argument is ignored.
        boolean isCoral = CoralStateMapper.isCoral(actualStairBlock);

        // The corners may come in any order, and normalising them makes the scan below inclusive
        // on both ends, so start (0,64,0) and end (2,64,-1) cover 3 x 1 x 2 = 6 positions.
        int minX = Math.min(start.getX(), end.getX());
        int maxX = Math.max(start.getX(), end.getX());
        int minY = Math.min(start.getY(), end.getY());
        int maxY = Math.max(start.getY(), end.getY());
        int minZ = Math.min(start.getZ(), end.getZ());
        int maxZ = Math.max(start.getZ(), end.getZ());

        // Сканируем весь бокс от start до end
        Set<BlockPos> candidates = new HashSet<>();
        // Every position of the box is read from the level, so the cost grows with the box volume,
        // not with the number of matching blocks.
        for (int y = minY; y <= maxY; y++) for (int x = minX; x <= maxX; x++) for (int z = minZ; z <= maxZ; z++) {
            BlockPos pos = new BlockPos(x, y, z);
            BlockState state = level.getBlockState(pos);
            // Air is skipped before the material check; whether a block counts as stair material
            // for the resolved block is decided by BorderGenerator.isStairMaterial.
            if (!state.isAir() && BorderGenerator.isStairMaterial(state.getBlock(), actualStairBlock)) {
                candidates.add(pos);
            }
        }

        if (candidates.isEmpty()) return result;

        // Восстанавливаем линейные пути (связные цепочки блоков).
        List<List<BlockPos>> paths = extractPaths(candidates);

        // Paths come out in the HashSet iteration order of their seed blocks, so the result groups
        // blocks by path but the paths themselves follow no spatial order.
        for (List<BlockPos> path : paths) {
            if (path.isEmpty()) continue;

            // A lone block has no direction to follow, so it skips the curve and the optimiser and
            // gets the fixed mask 11, which StairStateMapper.fromMask maps to a north-facing
            // INNER_RIGHT stair.
            if (path.size() == 1) {
                BlockPos pos = path.get(0);
                // Если блок — плита, ставим мёртвый коралл.
                BlockState stateAtPos = level.getBlockState(pos);
                // A slab at the position switches the output to the dead coral variant of the
                // resolved block, even when the resolved block is an ordinary stair.
                if (stateAtPos.getBlock() instanceof SlabBlock) {
                    Block deadCoral = CoralStateMapper.resolveDeadCoral(actualStairBlock);
                    BlockState coralState = CoralStateMapper.fromMask(deadCoral, 11);
                    result.add(new GeneratedStair(pos, coralState, 11));
                } else {
                    BlockState state = isCoral
                            ? CoralStateMapper.fromMask(actualStairBlock, 11)
                            : StairStateMapper.fromMask(actualStairBlock, 11, half);
                    result.add(new GeneratedStair(pos, state, 11));
                }
                continue;
            }

            // Сглаживание + Catmull-Rom
            List<GridPoint> pixelPath = new ArrayList<>(path.size());
            for (BlockPos pos : path) {
                pixelPath.add(new GridPoint(pos.getX(), pos.getZ()));
            }

            // Строим сглаженную кривую по пути
            double[][] sampledCurve = buildSmoothCurve(path);

            // Оптимизируем маски
            int[] masks;
            try {
                // Masks are read below by the same index as path, so masks[i] belongs to
                // path.get(i).
                masks = StairOptimizer.optimize(pixelPath, sampledCurve);
            } catch (Exception ex) {
                // Any exception from the optimiser sets the whole path to mask 11 instead of
                // ending the run, so the remaining paths are still produced.
                masks = new int[path.size()];
                Arrays.fill(masks, 11);
            }

            // The choice here matches the single-block case: slab positions get a dead coral
            // state, and other positions get a coral or stair state depending on isCoral.
            for (int i = 0; i < path.size(); i++) {
                BlockPos pos = path.get(i);
                int mask = masks[i];
                // Если это плита — ставим мёртвый коралл.
                BlockState stateAtPos = level.getBlockState(pos);
                if (stateAtPos.getBlock() instanceof SlabBlock) {
                    Block deadCoral = CoralStateMapper.resolveDeadCoral(actualStairBlock);
                    BlockState coralState = CoralStateMapper.fromMask(deadCoral, mask);
                    result.add(new GeneratedStair(pos, coralState, mask));
                } else {
                    BlockState state = isCoral
                            ? CoralStateMapper.fromMask(actualStairBlock, mask)
                            : StairStateMapper.fromMask(actualStairBlock, mask, half);
                    result.add(new GeneratedStair(pos, state, mask));
                }
            }
        }

        return result;
    }

    /**
     * Builds the sampled curve that the optimiser fits masks to, working in block-centre
     * coordinates (X+0.5, Z+0.5). Callers pass paths of two or more blocks, and a two-block path
     * becomes a straight line sampled with the arguments 200 and 10.
     */
    private static double[][] buildSmoothCurve(List<BlockPos> path) {
        int n = path.size();
        if (n == 2) {
            double[] first = {path.get(0).getX() + 0.5, path.get(0).getZ() + 0.5};
            double[] second = {path.get(1).getX() + 0.5, path.get(1).getZ() + 0.5};
            return new LineCurve(first, second).sample(200, 10);
        }

        List<double[]> smoothedPoints = new ArrayList<>(n);
        // Interior points are averaged over up to two neighbours on each side, while the first and
        // last points stay at their block centres so the curve starts and ends exactly on the
        // path. For n = 4 and i = 1 the window is indices 0..3, which is four points; deep inside
        // a long path it holds five.
        int window = 2;
        for (int i = 0; i < n; i++) {
            if (i == 0) {
                smoothedPoints.add(new double[]{path.get(0).getX() + 0.5, path.get(0).getZ() + 0.5});
                continue;
            }
            if (i == n - 1) {
                smoothedPoints.add(new double[]{path.get(n - 1).getX() + 0.5, path.get(n - 1).getZ() + 0.5});
                continue;
            }

            int minIdx = Math.max(0, i - window);
            int maxIdx = Math.min(n - 1, i + window);
            double sumX = 0;
            double sumZ = 0;
            int count = 0;

            for (int k = minIdx; k <= maxIdx; k++) {
                sumX += path.get(k).getX() + 0.5;
                sumZ += path.get(k).getZ() + 0.5;
                count++;
            }
            smoothedPoints.add(new double[]{sumX / count, sumZ / count});
        }

        List<double[]> controlPoints = new ArrayList<>();
        controlPoints.add(smoothedPoints.get(0));

        // Keeps roughly fifteen control points whatever the path length, because step is n/15
        // rounded and at least 1. For n = 10 step is 1 and every smoothed point is used; for n =
        // 30 step is 2, giving indices 0, 2, 4, ..., 28 and then 29.
        int step = Math.max(1, (int) Math.round(n / 15.0));
        for (int i = step; i < (n - 1); i += step) {
            controlPoints.add(smoothedPoints.get(i));
        }
        controlPoints.add(smoothedPoints.get(n - 1));

        // A Catmull-Rom spline is built from three or more control points; with fewer, a straight
        // line between the first and last control point is used.
        Curve spline = controlPoints.size() >= 3
                ? new CatmullRomCurve(controlPoints)
                : new LineCurve(controlPoints.get(0), controlPoints.get(controlPoints.size() - 1));

        // The sample count grows with the path, at 50 per block but never under 200, and is split
        // evenly over the control points with a floor of 4. For example, n = 10 with 10 control
        // points gives 500 samples and 50 per segment.
        int samples = Math.max(200, n * 50);
        int perSegment = Math.max(4, samples / Math.max(1, controlPoints.size()));

        return spline.sample(samples, perSegment);
    }

    /**
     * Groups the blocks into clusters in which each block touches another through any of its 26
     * neighbours (faces, edges or corners, including vertical steps). The visited set is shared
     * across seeds, so each block lands in exactly one cluster and each cluster is ordered once.
     */
    private static List<List<BlockPos>> extractPaths(Set<BlockPos> blocks) {
        List<List<BlockPos>> paths = new ArrayList<>();
        Set<BlockPos> visited = new HashSet<>();

        for (BlockPos start : blocks) {
            if (visited.contains(start)) continue;

            // Находим связный кластер
            Set<BlockPos> component = new HashSet<>();
            Queue<BlockPos> queue = new ArrayDeque<>();
            queue.add(start);
            visited.add(start);

            while (!queue.isEmpty()) {
                BlockPos curr = queue.poll();
                component.add(curr);
                for (int dx = -1; dx <= 1; dx++) {
                    for (int dy = -1; dy <= 1; dy++) {
                        for (int dz = -1; dz <= 1; dz++) {
                            if (dx == 0 && dy == 0 && dz == 0) continue;
                            BlockPos neighbor = curr.offset(dx, dy, dz);
                            // visited.add returns false for blocks already queued, so one call
                            // both filters duplicates and marks new blocks; marking on enqueue
                            // rather than on poll keeps a block from entering the queue twice.
                            if (blocks.contains(neighbor) && visited.add(neighbor)) {
                                queue.add(neighbor);
                            }
                        }
                    }
                }
            }

            // Упорядочиваем кластер в последовательную линию
            List<BlockPos> orderedPath = orderComponent(component);
            if (!orderedPath.isEmpty()) {
                paths.add(orderedPath);
            }
        }

        return paths;
    }

    /**
     * Orders a cluster as a line. A first breadth-first sweep from an arbitrary block finds one
     * end, a second sweep from that end finds the block furthest from it in hop count, and the
     * parent links of the second sweep give the shortest chain between the two ends. For a simple
     * chain A-B-C-D this yields the whole chain in order from one end.
     */
    private static List<BlockPos> orderComponent(Set<BlockPos> component) {
        if (component.isEmpty()) return List.of();
        if (component.size() == 1) return List.of(component.iterator().next());

        BlockPos root = component.iterator().next();
        BlockPos nodeA = findFurthest(component, root);

        Map<BlockPos, BlockPos> parentMap = new HashMap<>();
        BlockPos nodeB = findFurthestWithParents(component, nodeA, parentMap);

        List<BlockPos> path = new ArrayList<>();
        // Walks the parent links from the far end back to nodeA, whose parent is stored as null,
        // then reverses the list so the path starts at nodeA.
        for (BlockPos curr = nodeB; curr != null; curr = parentMap.get(curr)) {
            path.add(curr);
        }
        Collections.reverse(path);

        // Если путь не покрывает весь кластер (ветвление), добавляем оставшиеся блоки по ближайшему соседу
        if (path.size() < component.size()) {
            // Blocks off the main chain, such as branches, are appended greedily: each step adds
            // the remaining block with the smallest squared distance to the last appended one, so
            // all of them come after the chain's far end.
            Set<BlockPos> remaining = new HashSet<>(component);
            remaining.removeAll(path);

            List<BlockPos> fullPath = new ArrayList<>(path);
            while (!remaining.isEmpty()) {
                BlockPos last = fullPath.get(fullPath.size() - 1);
                BlockPos best = null;
                double bestDist = Double.MAX_VALUE;
                for (BlockPos cand : remaining) {
                    double d = last.distSqr(cand);
                    if (d < bestDist) {
                        bestDist = d;
                        best = cand;
                    }
                }
                if (best == null) break;
                fullPath.add(best);
                remaining.remove(best);
            }
            return fullPath;
        }

        return path;
    }

    /**
     * A breadth-first search restricted to the cluster; the last block polled is at the greatest
     * hop count from start, and on a tie the one the queue reached last is returned.
     */
    private static BlockPos findFurthest(Set<BlockPos> component, BlockPos start) {
        Queue<BlockPos> queue = new ArrayDeque<>();
        Set<BlockPos> visited = new HashSet<>();
        queue.add(start);
        visited.add(start);
        BlockPos furthest = start;

        while (!queue.isEmpty()) {
            BlockPos curr = queue.poll();
            furthest = curr;
            for (int dx = -1; dx <= 1; dx++) {
                for (int dy = -1; dy <= 1; dy++) {
                    for (int dz = -1; dz <= 1; dz++) {
                        if (dx == 0 && dy == 0 && dz == 0) continue;
                        BlockPos next = curr.offset(dx, dy, dz);
                        if (component.contains(next) && visited.add(next)) {
                            queue.add(next);
                        }
                    }
                }
            }
        }
        return furthest;
    }

    /**
     * Runs the same sweep as findFurthest but also records, for each block reached, the block it
     * was first reached from, filling the caller's map that orderComponent walks back to rebuild
     * the path.
     */
    private static BlockPos findFurthestWithParents(Set<BlockPos> component, BlockPos start, Map<BlockPos, BlockPos> parentMap) {
        Queue<BlockPos> queue = new ArrayDeque<>();
        Set<BlockPos> visited = new HashSet<>();
        queue.add(start);
        visited.add(start);
        parentMap.put(start, null);
        BlockPos furthest = start;

        while (!queue.isEmpty()) {
            BlockPos curr = queue.poll();
            furthest = curr;
            for (int dx = -1; dx <= 1; dx++) {
                for (int dy = -1; dy <= 1; dy++) {
                    for (int dz = -1; dz <= 1; dz++) {
                        if (dx == 0 && dy == 0 && dz == 0) continue;
                        BlockPos next = curr.offset(dx, dy, dz);
                        if (component.contains(next) && visited.add(next)) {
                            parentMap.put(next, curr);
                            queue.add(next);
                        }
                    }
                }
            }
        }
        return furthest;
    }
}
