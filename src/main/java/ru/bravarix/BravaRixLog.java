package ru.bravarix;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Единый логгер модификации. Все сообщения помечаются префиксом
 * <code>[Curve Stairs]</code> для удобного поиска в логах сервера/клиента.
 */
public final class BravaRixLog {

    public static final Logger LOGGER = LoggerFactory.getLogger("curve_stairs");

    private BravaRixLog() {
    }

    public static void info(String message) {
        LOGGER.info("[Curve Stairs] {}", message);
    }

    public static void warn(String message) {
        LOGGER.warn("[Curve Stairs] {}", message);
    }
}
