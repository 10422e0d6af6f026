package ru.bravarix.math;

/**
 * Кривая в локальной 2D-плоскости (u, v), заданная управляющими точками и
 * разбиваемая на отсчёты для растеризации.
 */
public interface Curve {

    /**
     * Отсчёты кривой по порядку, от первой точки до последней включительно.
     *
     * @param bezierSamples            число шагов для кривых с одним параметром на всю длину
     * @param catmullSamplesPerSegment число шагов на сегмент между соседними точками Catmull-Rom
     */
    double[][] sample(int bezierSamples, int catmullSamplesPerSegment);

    /** Локальная точка {@code [u, v]}. */
    static double[] point(double x, double y) {
        return new double[] {x, y};
    }
}
