package ru.bravarix.session;

/** Режимы построения фигуры. */
public enum CurveMode {
    LINE("line", 2),
    BEZIER("bezier", 2),
    CATMULL("catmull", 2),
    /** Ступени внутри прямоугольной области из двух кликов. */
    BORDER("border", 2),
    /** Генерация по двум углам через SmoothGenerator; также доступен как {@code convert}. */
    SMOOTH("smooth", 2);

    private final String id;
    private final int minPoints;

    CurveMode(String id, int minPoints) {
        this.id = id;
        this.minPoints = minPoints;
    }

    public String id() {
        return id;
    }

    public int minPoints() {
        return minPoints;
    }

    /**
     * A null or unknown id falls back to LINE. bezier2 and bezier3 map to BEZIER, and convert maps
     * to SMOOTH. Matching ignores case.
     */
    public static CurveMode byId(String id) {
        if (id == null) return LINE;
        String lower = id.toLowerCase();
        if (lower.equals("bezier") || lower.equals("bezier2") || lower.equals("bezier3")) return BEZIER;
        if (lower.equals("border")) return BORDER;
        if (lower.equals("smooth") || lower.equals("convert")) return SMOOTH;
        for (CurveMode mode : values()) {
            if (mode.id.equalsIgnoreCase(lower)) return mode;
        }
        return LINE;
    }
}
