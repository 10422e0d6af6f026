/*
 * Keeps one CurveSession per player UUID in a static concurrent map shared across the server.
 */
package ru.bravarix.session;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;

/** Серверные сессии на игрока. */
public final class SessionManager {
    private static final Map<UUID, CurveSession> SESSIONS = new ConcurrentHashMap<>();

    private SessionManager() {}

    public static CurveSession get(ServerPlayer player) {
        // A session is created on a player's first get and reused after that. peek never creates
        // one and returns null for unknown players.
        return SESSIONS.computeIfAbsent(player.getUUID(), CurveSession::new);
    }

    public static CurveSession peek(UUID playerId) {
        return SESSIONS.get(playerId);
    }

    public static void remove(UUID playerId) {
        SESSIONS.remove(playerId);
    }

    public static void clearAll() {
        SESSIONS.clear();
    }
}
