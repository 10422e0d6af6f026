package ru.bravarix;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.server.level.ServerPlayer;

import ru.bravarix.command.CurveCommand;
import ru.bravarix.render.PreviewRenderer;
import ru.bravarix.session.CurveSession;
import ru.bravarix.session.SessionManager;
import ru.bravarix.tool.CurveToolHandler;

/**
 * Точка входа серверной части мода RoadMarker. Регистрирует команду {@code /rm},
 * обработчики взаимодействия с инструментом, периодический рендер
 * частиц-preview и чистку сессий игроков при остановке сервера.
 */
public class BravaRixMod implements ModInitializer {

    public static final String MOD_ID = "roadmarker";

    /** Preview-рендер пробегает раз в N тиков, чтобы снизить нагрузку. */
    private static final int PREVIEW_INTERVAL_TICKS = 15;

    private int previewTickCounter = 0;

    @Override
    public void onInitialize() {
        // Команды
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            CurveCommand.register(dispatcher);
        });

        // Инструмент
        CurveToolHandler.register();

        // Регулярный рендер preview частиц только для тех сессий, у которых он включён.
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            previewTickCounter++;
            if (previewTickCounter < PREVIEW_INTERVAL_TICKS) {
                return;
            }
            previewTickCounter = 0;
            for (ServerPlayer player : server.getPlayerList().getPlayers()) {
                CurveSession session = SessionManager.peek(player.getUUID());
                if (session != null && session.previewEnabled() && session.hasGenerated()) {
                    PreviewRenderer.render(player.level(), player, session);
                }
            }
        });

        // Чистим сессии при остановке сервера
        ServerLifecycleEvents.SERVER_STOPPED.register(server -> SessionManager.clearAll());

        BravaRixLog.info("RoadMarker initialized (Minecraft 26.2 / Fabric).");
    }
}
