package ru.bravarix.session;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Half;

import ru.bravarix.math.BezierCurve;
import ru.bravarix.math.CatmullRomCurve;
import ru.bravarix.math.Curve;
import ru.bravarix.math.LineCurve;
import ru.bravarix.math.PlaneTransform;
import ru.bravarix.minecraft.BlockPlacement;
import ru.bravarix.minecraft.BorderGenerator;
import ru.bravarix.minecraft.CoralStateMapper;
import ru.bravarix.minecraft.GeneratedStair;
import ru.bravarix.minecraft.SmoothGenerator;
import ru.bravarix.minecraft.StairStateMapper;
import ru.bravarix.minecraft.SurfaceScanner;
import ru.bravarix.raster.GridPoint;
import ru.bravarix.raster.Rasterizer;
import ru.bravarix.raster.StairOptimizer;

/**
 * Серверное состояние конструктора кривой для одного игрока.
 *
 * <p>Исходные клики хранятся в мировых координатах, чтобы смена плоскости
 * ничего не потеряла.
 */
public class CurveSession {
    private final UUID ownerId;
    private CurveMode mode = CurveMode.LINE;
    private PlaneTransform plane = PlaneTransform.XZ;
    /**
     * Исходные клики. Для {@link CurveMode#LINE}, {@link CurveMode#BORDER}
     * и {@link CurveMode#SMOOTH} хранится не больше двух точек: следующий
     * клик начинает набор заново. {@link CurveMode#BEZIER} и
     * {@link CurveMode#CATMULL} накапливают точки.
     */
    private final List<double[]> worldPoints = new ArrayList<>();
    private Block stairBlock = Blocks.OAK_STAIRS;
    private Half half = Half.BOTTOM;
    private int samples = 600;
    private int maxBlocks = 10_000;
    private boolean previewEnabled = true;
    /** Локальная траектория в единицах блока текущей плоскости. */
    private double[][] curve = new double[0][];
    /** Дискретные клетки вдоль пути. */
    private List<GridPoint> pixelPath = List.of();
    /**
     * Entries are parallel to pixelPath. hasGenerated accepts the masks only when the two lengths
     * are equal.
     */
    private int[] masks = new int[0];
    /** Режимы BORDER и SMOOTH генерируют собственные ступени, а не 4-битную маску. */
    private List<GeneratedStair> borderStairs = List.of();
    /** Ступени кривой, подогнанные к рельефу через SurfaceScanner. */
    private List<GeneratedStair> surfaceStairs = List.of();
    /**
     * This is the plane's fixed coordinate, taken from the first point on the last regenerate.
     * worldPos and worldPoint both use it.
     */
    private double anchor = 0;
    private String lastError = null;
    /**
     * История snapshot'ов для Undo/Redo. Размер ограничен, чтобы большие
     * постройки не съедали RAM. Старые записи выбрасываются из начала.
     */
    private final List<BlockPlacement.BuildRecord> history = new ArrayList<>();
    private final List<BlockPlacement.BuildRecord> redoStack = new ArrayList<>();


    public CurveSession(UUID ownerId) { this.ownerId = ownerId; }

    public UUID ownerId() { return ownerId; }
    public CurveMode mode() { return mode; }
    public void setMode(CurveMode mode) { this.mode = mode; }
    public PlaneTransform plane() { return plane; }
    public void setPlane(PlaneTransform plane) { this.plane = plane; }
    public List<double[]> worldPoints() { return worldPoints; }
    public Block stairBlock() { return stairBlock; }
    public void setStairBlock(Block block) { this.stairBlock = block; }
    public Half half() { return half; }
    public void setHalf(Half half) { this.half = half; }
    public int samples() { return samples; }
    public void setSamples(int samples) { this.samples = samples; }
    public int maxBlocks() { return maxBlocks; }
    public void setMaxBlocks(int maxBlocks) { this.maxBlocks = maxBlocks; }
    public boolean previewEnabled() { return previewEnabled; }
    public void setPreviewEnabled(boolean previewEnabled) { this.previewEnabled = previewEnabled; }

    /**
     * The coordinates are copied, so later changes to the caller's array do not move the stored
     * point.
     */
    public void addPoint(double[] worldPoint) {
        // LINE/BORDER/SMOOTH держат не больше двух точек: третий клик начинает заново.
        // BEZIER и CATMULL накапливают точки.
        if ((mode == CurveMode.BORDER || mode == CurveMode.LINE || mode == CurveMode.SMOOTH) && worldPoints.size() >= 2) {
            worldPoints.clear();
        }
        worldPoints.add(new double[]{worldPoint[0], worldPoint[1], worldPoint[2]});
    }

    /** Удаляет ближайшую управляющую точку к заданной позиции. */
    public boolean removeNearestPoint(double[] targetWorldPoint, double maxDistance) {
        if (worldPoints.isEmpty()) return false;
        int best = -1;
        // Points farther than maxDistance are never removed. Because of <=, a tie goes to the
        // later point.
        double bestDistSq = maxDistance * maxDistance;
        for (int i = 0; i < worldPoints.size(); i++) {
            double[] p = worldPoints.get(i);
            double dx = p[0] - targetWorldPoint[0];
            double dy = p[1] - targetWorldPoint[1];
            double dz = p[2] - targetWorldPoint[2];
            double d2 = dx * dx + dy * dy + dz * dz;
            if (d2 <= bestDistSq) {
                bestDistSq = d2;
                best = i;
            }
        }
        if (best == -1) return false;
        worldPoints.remove(best);
        return true;
    }

    /** Удаляет последнюю управляющую точку. */
    public boolean removeLastPoint() {
        if (worldPoints.isEmpty()) return false;
        worldPoints.remove(worldPoints.size() - 1);
        return true;
    }

    /**
     * Ставит точку по ее номеру. Нумерация начинается с 1.
     *
     * <p>Номер существующей точки заменяет её, а номер на единицу больше
     * количества точек добавляет новую.
     *
     * @return текст ошибки либо {@code null}
     */
    public String setPoint(int index, double[] worldPoint) {
        // Indices are 1-based. Appending goes through addPoint, so in LINE, BORDER or SMOOTH mode
        // with two points, index 3 starts a new set that holds only this point.
        if (index < 1) return "Индекс точки должен быть >= 1.";
        if (index <= worldPoints.size()) {
            worldPoints.set(index - 1, new double[]{worldPoint[0], worldPoint[1], worldPoint[2]});
            return null;
        }
        if (index == worldPoints.size() + 1) {
            addPoint(worldPoint);
            return null;
        }
        return "Сначала задайте точку " + (worldPoints.size() + 1) + ".";
    }

    public void clear() {
        worldPoints.clear();
        // Unlike clearGenerated, this also drops the points and the last error.
        clearGenerated();
        lastError = null;
    }

    /**
     * Points, anchor and lastError are kept.
     */
    public void clearGenerated() {
        curve = new double[0][];
        pixelPath = List.of();
        masks = new int[0];
        borderStairs = List.of();
        surfaceStairs = List.of();
    }

    public boolean hasGenerated() {
        // BORDER и SMOOTH производят borderStairs напрямую, маска не нужна.
        if (mode == CurveMode.BORDER || mode == CurveMode.SMOOTH) return !borderStairs.isEmpty();
        // In curve modes, surface stairs or a mask list matching the path both count as generated.
        return !surfaceStairs.isEmpty() || (masks.length > 0 && pixelPath.size() == masks.length);
    }

    public double[][] curve() { return curve; }
    public List<GridPoint> pixelPath() { return pixelPath; }
    public int[] masks() { return masks; }
    public List<GeneratedStair> borderStairs() { return borderStairs; }
    public List<GeneratedStair> surfaceStairs() { return surfaceStairs; }
    public double anchor() { return anchor; }


    /**
     * Перегенерирует фигуру с учётом мира. BORDER и SMOOTH строятся
     * генераторами по двум углам, остальные режимы подгоняются к рельефу
     * через {@link SurfaceScanner}.
     *
     * @param level мир сессии; при {@code null} мир не учитывается
     */
    public boolean regenerate(ServerLevel level) {
        if (mode == CurveMode.BORDER || mode == CurveMode.SMOOTH) {
            clearGenerated();
            lastError = null;
            // Without exactly two corners or a level, the result is success with nothing
            // generated.
            if (worldPoints.size() != 2 || level == null) return true;
            // Corners are floored to block positions, so -0.5 becomes -1.
            BlockPos p1 = new BlockPos((int) Math.floor(worldPoints.get(0)[0]), (int) Math.floor(worldPoints.get(0)[1]),
                    (int) Math.floor(worldPoints.get(0)[2]));
            BlockPos p2 = new BlockPos((int) Math.floor(worldPoints.get(1)[0]), (int) Math.floor(worldPoints.get(1)[1]),
                    (int) Math.floor(worldPoints.get(1)[2]));
            borderStairs = mode == CurveMode.SMOOTH ? SmoothGenerator.generate(level, p1, p2, stairBlock, half)
                    : BorderGenerator.generate(level, p1, p2, stairBlock, half);
            // An oversized result is discarded entirely and never truncated.
            if (borderStairs.size() > maxBlocks) {
                borderStairs = List.of();
                lastError = "Область слишком большая.";
                return false;
            }
            return true;
        }
        // Пересобирает кривую и маску так же, как обычный regenerate.
        boolean ok = regenerate();
        // Without a level, the mask-based result from regenerate() is kept as is.
        if (!ok || level == null || pixelPath.isEmpty() || masks.length != pixelPath.size()) return ok;

        // Подгоняет каждую клетку пути к рельефу около ожидаемой высоты.
        List<GeneratedStair> list = new ArrayList<>(pixelPath.size());
        for (int i = 0; i < pixelPath.size(); i++) {
            // t runs from 0 to 1 by index along the path. A single cell gets t = 0.
            double t = pixelPath.size() <= 1 ? 0.0 : (double) i / (pixelPath.size() - 1);
            // Ожидаемая высота — линейная интерполяция Y управляющих точек.
            int expectedY = (int) Math.round(interpolateY(worldPoints, t));
            GeneratedStair stair = SurfaceScanner.resolve(level, pixelPath.get(i), expectedY, stairBlock, half, masks[i]);
            list.add(stair);
        }
        surfaceStairs = list;
        return true;
    }

    /** Y между управляющими точками по параметру t ∈ [0,1]; без точек — 64. */
    private static double interpolateY(List<double[]> pts, double t) {
        if (pts.isEmpty()) return 64;
        if (pts.size() == 1) return pts.get(0)[1];
        if (pts.size() == 2) return pts.get(0)[1] + t * (pts.get(1)[1] - pts.get(0)[1]);
        double segmentLen = 1.0 / (pts.size() - 1);
        int idx = (int) Math.floor(t / segmentLen);
        if (idx >= pts.size() - 1) return pts.get(pts.size() - 1)[1];
        double localT = (t - idx * segmentLen) / segmentLen;
        return pts.get(idx)[1] + localT * (pts.get(idx + 1)[1] - pts.get(idx)[1]);
    }

    public boolean regenerate() {
        // BORDER и SMOOTH строятся по двум углам в обход пиксельной сетки
        // (см. {@link #regenerate(ServerLevel)}).
        if (mode == CurveMode.BORDER || mode == CurveMode.SMOOTH) return true;
        clearGenerated();
        lastError = null;
        // Too few points is not an error: the output stays cleared and true is returned.
        if (worldPoints.size() < mode.minPoints()) return true;

        // Раскладывает кликнутые точки в единицы блока текущей плоскости. После
        // поворота плоскости фигура остаётся там же в мире.
        anchor = plane.fixed(worldPoints.get(0));
        double[][] local = new double[worldPoints.size()][];
        for (int i = 0; i < worldPoints.size(); i++) local[i] = plane.toLocal(worldPoints.get(i));

        Curve mathCurve = switch (mode) {
            case LINE -> new LineCurve(local[0], local[1]);
            case BEZIER -> new BezierCurve(List.of(local));
            case CATMULL -> new CatmullRomCurve(List.of(local));
            case BORDER, SMOOTH -> null; // строятся по углам, без кривой.
        };
        // BORDER и SMOOTH не имеют математической кривой.
        if (mathCurve == null) return true;

        // Число отсчётов на сегмент Catmull-Rom.
        int catmullPerSegment = Math.max(2, samples / 6);
        curve = mathCurve.sample(samples, catmullPerSegment);
        pixelPath = Rasterizer.pixelPath(curve);
        // The size limit is checked before the optimizer runs on an oversized path.
        if (pixelPath.size() > maxBlocks) {
            pixelPath = List.of();
            curve = new double[0][];
            lastError = "Кривая слишком большая.";
            return false;
        }
        try {
            masks = StairOptimizer.optimize(pixelPath, curve);
            return true;
        } catch (IllegalStateException e) {
            masks = new int[0];
            pixelPath = List.of();
            lastError = e.getMessage();
            return false;
        }
    }

    public BlockPos worldPos(GridPoint cell) {
        // The fixed layer is floored, so an anchor of -0.3 maps to layer -1.
        int fixedLayer = (int) Math.floor(anchor);
        // XY fixes z, XZ fixes y, and YZ fixes x with cell.x going to z.
        return switch (plane) {
            case XY -> new BlockPos(cell.x(), cell.y(), fixedLayer);
            case XZ -> new BlockPos(cell.x(), fixedLayer, cell.y());
            case YZ -> new BlockPos(fixedLayer, cell.y(), cell.x());
        };
    }

    /** Преобразует локальную 2D-точку предпросмотра обратно в мировые xyz (преобразование, обратное {@link ru.bravarix.math.PlaneTransform#toLocal}). */
    public double[] worldPoint(double u, double v) {
        return plane.toWorld(u, v, anchor);
    }

    /**
     * Returns null when nothing is generated. BORDER and SMOOTH return the stored list itself.
     * Mask-based stairs are rebuilt into a new list on every call.
     */
    public List<GeneratedStair> generatedStairs() {
        if (!hasGenerated()) return null;
        if (mode == CurveMode.BORDER || mode == CurveMode.SMOOTH) return borderStairs;
        if (!surfaceStairs.isEmpty()) return surfaceStairs;
        List<GeneratedStair> result = new ArrayList<>(masks.length);
        // Кораллы получают состояние из CoralStateMapper, остальные блоки — из StairStateMapper.
        boolean isCoral = CoralStateMapper.isCoral(stairBlock);
        for (int i = 0; i < masks.length; i++) {
            GridPoint cell = pixelPath.get(i);
            int mask = masks[i];
            BlockState state = isCoral
                    ? CoralStateMapper.fromMask(stairBlock, mask)
                    : StairStateMapper.fromMask(stairBlock, mask, half);
            result.add(new GeneratedStair(worldPos(cell), state, mask));
        }
        return result;
    }

    /**
     * Записывает только что установленные блоки в стек истории для последующего отката. Старые выбрасываются из начала.
     */
    public void pushHistory(BlockPlacement.BuildRecord record) {
        // The history is capped at 16 entries. A new build clears redo, because those records no
        // longer follow it.
        history.add(record);
        while (history.size() > BlockPlacement.MAX_HISTORY) history.remove(0);
        redoStack.clear();
    }

    public boolean canUndo() { return !history.isEmpty(); }

    /**
     * Снимает последнюю запись истории и переносит её в стек redo.
     */
    public BlockPlacement.BuildRecord popHistory() {
        if (history.isEmpty()) return null;
        BlockPlacement.BuildRecord record = history.remove(history.size() - 1);
        redoStack.add(record);
        return record;
    }

    public boolean canRedo() { return !redoStack.isEmpty(); }

    public BlockPlacement.BuildRecord popRedo() {
        if (redoStack.isEmpty()) return null;
        BlockPlacement.BuildRecord record = redoStack.remove(redoStack.size() - 1);
        history.add(record);
        return record;
    }

    /** Применяет snapshot record через setBlock в обратном или прямом порядке. */
    public static void applyRecord(ServerLevel level, BlockPlacement.BuildRecord record, boolean inverse) {
        List<BlockPlacement.PlacedBlock> placed = record.placed();
        // Без обновления соседей.
        int flags = 22;
        if (inverse) {
            // The reverse walk means a position placed twice ends in its earliest before state.
            for (int i = placed.size() - 1; i >= 0; i--) {
                BlockPlacement.PlacedBlock b = placed.get(i);
                level.setBlock(b.pos(), b.before(), flags);
            }
        } else {
            for (BlockPlacement.PlacedBlock b : placed) {
                level.setBlock(b.pos(), b.after(), flags);
            }
        }
    }

    public String lastError() { return lastError; }
    public void setLastError(String lastError) { this.lastError = lastError; }
}
