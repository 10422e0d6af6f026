package ru.bravarix.math;

import java.util.List;

/**
 * Прямой отрезок между двумя точками.
 */
public final class LineCurve implements Curve {
    private final BezierCurve segment;

    public LineCurve(double[] from, double[] to) {
        // Кривая Безье по двум точкам и есть отрезок: n+1 равномерных отсчётов, оба конца включены.
        this.segment = new BezierCurve(List.of(from, to));
    }

    @Override
    public double[][] sample(int bezierSamples, int catmullSamplesPerSegment) {
        return segment.sample(bezierSamples, catmullSamplesPerSegment);
    }
}
