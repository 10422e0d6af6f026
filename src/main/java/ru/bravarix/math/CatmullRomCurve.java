package ru.bravarix.math;

import java.util.List;

/**
 * Сплайн Catmull-Rom: проходит через все управляющие точки по порядку.
 * <p>
 * У крайних сегментов недостающий сосед заменяется самой крайней точкой.
 */
public final class CatmullRomCurve implements Curve {
    private final List<double[]> points;

    /**
     * @param points управляющие точки в порядке добавления (минимум 2).
     */
    public CatmullRomCurve(List<double[]> points) {
        if (points == null || points.size() < 2) {
            throw new IllegalArgumentException("Для сплайна Catmull-Rom требуется как минимум 2 контрольные точки.");
        }
        this.points = points;
    }

    @Override
    public double[][] sample(int bezierSamples, int catmullSamplesPerSegment) {
        // Каждый сегмент даёт m отсчётов, начиная ровно со своей точки; последняя точка
        // добавляется в конце, так что отсчётов (n-1)*m + 1.
        int n = points.size();
        int m = Math.max(1, catmullSamplesPerSegment);
        double[][] result = new double[(n - 1) * m + 1][];
        int k = 0;
        for (int i = 0; i < n - 1; i++) {
            double[] p0 = points.get(Math.max(0, i - 1));
            double[] p1 = points.get(i);
            double[] p2 = points.get(i + 1);
            double[] p3 = points.get(Math.min(n - 1, i + 2));
            result[k++] = Curve.point(p1[0], p1[1]);
            for (int j = 1; j < m; j++) {
                double t = (double) j / m;
                result[k++] = Curve.point(blend(p0[0], p1[0], p2[0], p3[0], t), blend(p0[1], p1[1], p2[1], p3[1], t));
            }
        }
        double[] last = points.get(n - 1);
        result[k] = Curve.point(last[0], last[1]);
        return result;
    }

    /** Однородный Catmull-Rom: при t=0 даёт b, при t=1 даёт c. */
    private static double blend(double a, double b, double c, double d, double t) {
        double t2 = t * t;
        double t3 = t2 * t;
        return 0.5 * (2 * b + (c - a) * t + (2 * a - 5 * b + 4 * c - d) * t2 + (3 * b - a - 3 * c + d) * t3);
    }
}
