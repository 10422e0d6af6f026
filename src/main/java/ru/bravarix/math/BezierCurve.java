package ru.bravarix.math;

import java.util.List;

/**
 * Кривая Безье: контрольные узлы задают форму, но кривая проходит только через
 * крайние из них, а к промежуточным лишь «тянется».
 * <p>
 * Считается через фиксированные параметры t ∈ [0,1] алгоритмом де Кастельжо.
 */
public final class BezierCurve implements Curve {
    private final List<double[]> points;

    /**
     * @param points контрольные точки в порядке добавления (минимум 2).
     */
    public BezierCurve(List<double[]> points) {
        if (points == null || points.size() < 2) {
            throw new IllegalArgumentException("Для кривой Безье требуется как минимум 2 контрольные точки.");
        }
        // The list is kept as passed, so later changes by the caller reshape this curve.
        this.points = points;
    }

    /**
     * Точка кривой при параметре {@code t} ∈ [0,1] по лок. точкам {@code [[u,v],...]}
     * (de Casteljau). Одноточечная/пустая — саму точку/ноль.
     */
    public static double[] evaluate(List<double[]> points, double t) {
        int n = points.size();
        if (n == 0) return new double[] {0.0, 0.0};
        if (n == 1) return new double[] {points.get(0)[0], points.get(0)[1]};
        double[] x = new double[n];
        double[] y = new double[n];
        for (int i = 0; i < n; i++) {
            x[i] = points.get(i)[0];
            y[i] = points.get(i)[1];
        }
        // Each round r blends neighbours at t in place, shrinking the live values from n-r+1 to
        // n-r; x[i+1] is still the previous round's value when read. After n-1 rounds x[0] is the
        // curve point, e.g. (0,0),(2,0) at t=0.5 gives (1,0).
        for (int r = 1; r < n; r++) {
            for (int i = 0; i < n - r; i++) {
                x[i] = (1.0 - t) * x[i] + t * x[i + 1];
                y[i] = (1.0 - t) * y[i] + t * y[i + 1];
            }
        }
        return Curve.point(x[0], y[0]);
    }

    @Override
    public double[][] sample(int bezierSamples, int catmullSamplesPerSegment) {
        // At least one step avoids division by zero in t; n+1 samples include both ends, e.g. 4
        // gives t = 0, 0.25, 0.5, 0.75, 1.
        int n = Math.max(1, bezierSamples);
        double[][] result = new double[n + 1][];
        for (int i = 0; i <= n; i++) {
            double t = (double) i / n;
            result[i] = evaluate(points, t);
        }
        return result;
    }

    public List<double[]> points() {
        return points;
    }
}
