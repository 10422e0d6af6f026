package ru.bravarix.raster;

/**
 * A cell position on the global pixel grid.
 */
public record GridPoint(int x, int y) {
    /**
     * Returns dx between this point and another.
     */
    public int dx(GridPoint other) {
        // Signed offset, other minus this; positive when other has the larger x.
        return other.x - this.x;
    }

    /**
     * Returns dy between this point and another.
     */
    public int dy(GridPoint other) {
        return other.y - this.y;
    }
}
