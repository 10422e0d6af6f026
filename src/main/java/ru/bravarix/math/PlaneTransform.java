/*
 * Maps points between 3D world coordinates and the 2D (u,v) coordinates of a curve's plane, for
 * three axis-aligned planes. toLocal drops the fixed axis, fixed returns that axis, and toWorld
 * puts u, v and the fixed value back, so toWorld(toLocal(w)[0], toLocal(w)[1], fixed(w)) gives w
 * again. id and byName convert a constant to and from its lowercase name.
 */
package ru.bravarix.math;

/**
 * Переход между мировыми (x,y,z) в 3D и локальными (u,v) в 2D-плоскости кривой
 * для каждой из трёх осей проекции.
 */
public enum PlaneTransform {
    XY {
        @Override
        public double[] toLocal(double[] w) {
            return new double[] {w[0], w[1]};
        }

        @Override
        public double[] toWorld(double u, double v, double fixed) {
            return new double[] {u, v, fixed};
        }

        @Override
        public double fixed(double[] w) {
            return w[2];
        }

        @Override
        public String id() {
            return "xy";
        }
    },
    XZ {
        @Override
        public double[] toLocal(double[] w) {
            return new double[] {w[0], w[2]};
        }

        @Override
        public double[] toWorld(double u, double v, double fixed) {
            // u→X, v→Z, фиксированная Y.
            return new double[] {u, fixed, v};
        }

        @Override
        public double fixed(double[] w) {
            return w[1];
        }

        @Override
        public String id() {
            return "xz";
        }
    },
    YZ {
        @Override
        public double[] toLocal(double[] w) {
            // u comes from Z and v from Y, matching toWorld below. For example, world (1,2,3)
            // becomes local (3,2) with fixed 1, and maps back to (1,2,3).
            return new double[] {w[2], w[1]};
        }

        @Override
        public double[] toWorld(double u, double v, double fixed) {
            // u→Z, v→Y, фиксированная X.
            return new double[] {fixed, v, u};
        }

        @Override
        public double fixed(double[] w) {
            return w[0];
        }

        @Override
        public String id() {
            return "yz";
        }
    };

    public abstract double[] toLocal(double[] world);

    public abstract double[] toWorld(double u, double v, double fixed);

    /** Компонента мировой точки по фиксированной (для данной плоскости) оси. */
    public abstract double fixed(double[] world);

    public abstract String id();

    /**
     * Any name other than xy or yz gives XZ, including typos. A null name throws
     * NullPointerException from the string switch.
     */
    public static PlaneTransform byName(String name) {
        return switch (name) {
            case "xy" -> XY;
            case "yz" -> YZ;
            default -> XZ;
        };
    }
}
