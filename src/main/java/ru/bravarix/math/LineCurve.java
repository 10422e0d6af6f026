package ru.bravarix.math;

/**
 * Прямой отрезок между двумя точками.
 */
public final class LineCurve implements Curve {
    private final double[] from;
    private final double[] to;

    public LineCurve(double[] from, double[] to) {
        this.from = from;
        this.to = to;
    }

    @Override
    public double[][] sample(int bezierSamples, int catmullSamplesPerSegment) {
        // Как у BezierCurve: n+1 равномерных отсчётов, оба конца включены.
        int n = Math.max(1, bezierSamples);
        double[][] result = new double[n + 1][];
        for (int i = 0; i <= n; i++) {
            double t = (double) i / n;
            result[i] = Curve.point(from[0] + t * (to[0] - from[0]), from[1] + t * (to[1] - from[1]));
        }
        return result;
    }
}
