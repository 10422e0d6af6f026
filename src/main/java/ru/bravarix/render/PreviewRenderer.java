/*
 * Shows a player the generated result of their session and draws nothing until the session reports
 * generated output. It first draws the control points through ControlPointRenderer and then
 * branches by mode. BORDER and SMOOTH show the rectangle bounding the clicked points, diagonal
 * hatching and one dot per stair. The other modes show a thinned curve, one particle per active
 * quarter of each stair (skipping whole stairs past a cap), and larger red and blue bursts at the
 * first and last stair.
 */
package ru.bravarix.render;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

import ru.bravarix.minecraft.CoralStateMapper;
import ru.bravarix.minecraft.GeneratedStair;
import ru.bravarix.raster.StairMask;
import ru.bravarix.session.CurveMode;
import ru.bravarix.session.CurveSession;

/**
 * Рисует итоговую кривую, лесенку и метки drawing-сессии.
 * Большие фигуры разрежаются.
 */
public final class PreviewRenderer {
    public static final int CURVE_COLOR = 0xE53935;
    public static final int STAIR_COLOR = 0xC49352;
    public static final int START_COLOR = 0xFF5252;
    public static final int END_COLOR = 0x448AFF;
    /**
     * This caps how many stairs get their subpixels drawn; above it, only every skip-th stair is
     * shown.
     */
    private static final int MAX_PREVIEW_CELLS = 3_000;
    public static final int HATCH_COLOR = 0x80D8FF;
    public static final int OUTLINE_COLOR = 0x00B0FF;

    private PreviewRenderer() {}

    public static void render(ServerLevel level, ServerPlayer player, CurveSession session) {
        // This guard also ensures generatedStairs later returns a list rather than null.
        if (!session.hasGenerated()) return;
        ControlPointRenderer.render(level, player, session);

        if (session.mode() == CurveMode.BORDER || session.mode() == CurveMode.SMOOTH) {
            renderBorderPreview(level, player, session);
            return;
        }

        // Линия предпросмотра прерывистая.
        double[][] curve = session.curve();
        // The step grows with the sample count so at most about 400 curve particles are sent. For
        // 1000 samples the step is 2.5 and the indices 0, 2, 5, 7 and so on are used. The final
        // sample is never drawn.
        double step = Math.max(1.0, curve.length / 400.0);
        for (double t = 0; t < curve.length - 1; t += step) {
            double[] local = curve[(int) t];
            // The local (u, v) sample is mapped back to world coordinates through the session
            // plane and anchor.
            double[] world = session.worldPoint(local[0], local[1]);
            ControlPointRenderer.send(level, player, CURVE_COLOR, world[0], world[1], world[2], 1, 0.0);
        }

        // Заштрихованная лесенка показывает реальную ступень, а не весь блок.
        List<GeneratedStair> stairs = session.generatedStairs();
        if (stairs == null || stairs.isEmpty()) return;
        int total = stairs.size();
        // Ceiling division keeps the drawn count at or below the cap. For 7500 stairs, skip is 3
        // and 2500 stairs are drawn.
        int skip = total > MAX_PREVIEW_CELLS ? (total + MAX_PREVIEW_CELLS - 1) / MAX_PREVIEW_CELLS : 1;
        for (int i = 0; i < total; i += skip) {
            GeneratedStair stair = stairs.get(i);
            int mask = stair.mask();
            BlockPos pos = stair.pos();
            // Каждый активный субпиксель показывает свою четверть клетки.
            for (int bit : StairMask.SUBPIXEL_BITS) {
                if ((mask & bit) == 0) continue;
                // NW and NE sit at z 0.25, and SW and SE at z 0.75. NW and SW sit at x 0.25, and
                // NE and SE at x 0.75. Any other bit is drawn at the cell centre.
                double offsetX = switch (bit) {
                    case StairMask.NW, StairMask.SW -> 0.25;
                    case StairMask.NE, StairMask.SE -> 0.75;
                    default -> 0.50;
                };
                double offsetZ = switch (bit) {
                    case StairMask.NW, StairMask.NE -> 0.25;
                    case StairMask.SW, StairMask.SE -> 0.75;
                    default -> 0.50;
                };
                // Кораллы вспыхивают у основания, а сплошные частицы — по центру.
                double offsetY = CoralStateMapper.isCoral(stair.state().getBlock()) ? 0.05 : 0.5;
                ControlPointRenderer.send(level, player, STAIR_COLOR,
                        pos.getX() + offsetX, pos.getY() + offsetY, pos.getZ() + offsetZ, 1, 0.0);
            }
        }

        // Старт заметно отличается от конца.
        if (total > 0) {
            BlockPos first = stairs.get(0).pos();
            BlockPos last = stairs.get(total - 1).pos();
            // The bursts use the first and last stair even when thinning skipped them above, so
            // both ends stay marked.
            ControlPointRenderer.send(level, player, START_COLOR, first.getX() + 0.5, first.getY() + 0.5, first.getZ() + 0.5, 12, 0.1);
            ControlPointRenderer.send(level, player, END_COLOR, last.getX() + 0.5, last.getY() + 0.5, last.getZ() + 0.5, 12, 0.1);
        }
    }

    /** Вычисляет центр конкретного субпикселя в мировых координатах. */
    private static double[] subpixelCenter(CurveSession session, int px, int py, int bit) {
        double lx = switch (bit) {
            case StairMask.NW, StairMask.SW -> px + 0.25;
            case StairMask.NE, StairMask.SE -> px + 0.75;
            default -> px + 0.50;
        };
        double ly = switch (bit) {
            case StairMask.NW, StairMask.NE -> py + 0.25;
            case StairMask.SW, StairMask.SE -> py + 0.75;
            default -> py + 0.50;
        };
        return session.worldPoint(lx, ly);
    }

    private static double[] cellCenter(CurveSession session, int px, int py) {
        return session.worldPoint(px + 0.5, py + 0.5);
    }

    /**
     * The preview uses only the clicked points' bounding box and the border stairs, not the
     * sampled curve.
     */
    private static void renderBorderPreview(ServerLevel level, ServerPlayer player, CurveSession session) {
        List<double[]> points = session.worldPoints();
        if (points.size() < 2) return;

        // Границы AABB и полосовая штриховка показывают охват режима.
        double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE;
        double minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
        double minZ = Double.MAX_VALUE, maxZ = -Double.MAX_VALUE;
        // The box spans all points, so it works for any number of clicks.
        for (double[] pt : points) {
            minX = Math.min(minX, pt[0]); maxX = Math.max(maxX, pt[0]);
            minY = Math.min(minY, pt[1]); maxY = Math.max(maxY, pt[1]);
            minZ = Math.min(minZ, pt[2]); maxZ = Math.max(maxZ, pt[2]);
        }

        // The preview plane sits just above the highest point.
        double planeY = maxY + 0.05; // Слегка выше — не в блоках.

        // Контур прямоугольника.
        for (double x = minX; x <= maxX; x++) {
            ControlPointRenderer.send(level, player, OUTLINE_COLOR, x, planeY, minZ, 1, 0.0);
            ControlPointRenderer.send(level, player, OUTLINE_COLOR, x, planeY, maxZ, 1, 0.0);
        }
        for (double z = minZ; z <= maxZ; z++) {
            ControlPointRenderer.send(level, player, OUTLINE_COLOR, minX, planeY, z, 1, 0.0);
            ControlPointRenderer.send(level, player, OUTLINE_COLOR, maxX, planeY, z, 1, 0.0);
        }

        // Диагональные полосы через одну; для почти вырожденной области не рисуются.
        double width = maxX - minX;
        double depth = maxZ - minZ;
        // Hatching is skipped only when both the width and the depth are at most half a block.
        if (width > 0.5 || depth > 0.5) {
            // Each stripe is a line of constant x+z; stepping d by 2 draws every other diagonal.
            double startD = minX + minZ;
            double endD = maxX + maxZ;
            for (double d = startD; d <= endD; d += 2.0) {
                // Clamping x keeps z = d - x inside the box. With an x range of 0 to 4, a z range
                // of 0 to 2 and d = 4, x runs from 2 to 4, giving (2,2), (3,1) and (4,0).
                double fromX = Math.max(minX, d - maxZ);
                double toX = Math.min(maxX, d - minZ);
                for (double x = fromX; x <= toX; x += 1.0) {
                    double z = d - x;
                    ControlPointRenderer.send(level, player, HATCH_COLOR, x, planeY, z, 1, 0.0);
                }
            }
        }

        // Каждая ступень получает маленькую частицу.
        for (GeneratedStair stair : session.borderStairs()) {
            BlockPos pos = stair.pos();
            // Each border stair gets a single particle at the block centre, slightly above
            // mid-height.
            ControlPointRenderer.send(level, player, STAIR_COLOR,
                    pos.getX() + 0.5, pos.getY() + 0.6, pos.getZ() + 0.5, 1, 0.0);
        }
    }
}
