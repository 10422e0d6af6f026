/*
 * Draws a session's control points as small blue dust clusters and joins each pair of consecutive
 * points with a dashed light-blue line, sending the particles only to the given player. Both
 * passes go through send, which lifts every particle by Y_OFFSET; PreviewRenderer reuses send for
 * its own particles.
 */
package ru.bravarix.render;

import java.util.List;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

import ru.bravarix.session.CurveSession;

/**
 * Рисует только управляющие точки и контрольный полигон.
 */
public final class ControlPointRenderer {
    /** Синий RGB точек. */
    public static final int POINT_COLOR = 0x1976D2;
    /** Светло-голубой RGB контрольного полигона. */
    public static final int POLYGON_COLOR = 0x90CAF9;

    public static final double Y_OFFSET = 1.0;

    private ControlPointRenderer() {}

    public static void render(ServerLevel level, ServerPlayer player, CurveSession session) {
        for (double[] p : session.worldPoints()) {
            // Six particles spread 0.06 on each axis make each point show as a small cluster
            // rather than one speck.
            send(level, player, POINT_COLOR, p[0], p[1], p[2], 6, 0.06);
        }

        // Контрольный полигон соединяет соседние управляющие точки.
        List<double[]> points = session.worldPoints();
        for (int i = 0; i + 1 < points.size(); i++) {
            double[] a = points.get(i);
            double[] b = points.get(i + 1);
            double dx = b[0] - a[0];
            double dy = b[1] - a[1];
            double dz = b[2] - a[2];
            double length = Math.sqrt(dx * dx + dy * dy + dz * dz);
            // Coincident or nearly coincident points produce no dashes.
            if (length < 1e-6) continue;
            // There is one slot per half block, and only odd slots get a particle. For a 3-block
            // segment, steps is 6 and s takes 1, 3 and 5, so t is 1/6, 1/2 and 5/6 and the dashes
            // fall at 0.5, 1.5 and 2.5 blocks. The endpoints are never drawn here because the
            // point clusters cover them.
            int steps = (int) Math.ceil(length / 0.5);
            // Частицы через одну позицию — полигон рисуется пунктиром.
            for (int s = 1; s < steps; s += 2) {
                double t = (double) s / steps;
                send(level, player, POLYGON_COLOR, a[0] + dx * t, a[1] + dy * t, a[2] + dz * t, 1, 0.0);
            }
        }
    }

    /** Отправляет игроку цветную пылевую частицу, приподнятую на {@link #Y_OFFSET}. */
    static void send(ServerLevel level, ServerPlayer player, int color,
                     double x, double y, double z, int count, double offset) {
        DustParticleOptions options = new DustParticleOptions(color, 1.0f);
        // Count and offset go to all three axes, and the speed of 0 keeps the particles where they
        // spawn.
        level.sendParticles(player, options, true, true,
                x, y + Y_OFFSET, z, count, offset, offset, offset, 0.0);
    }
}
