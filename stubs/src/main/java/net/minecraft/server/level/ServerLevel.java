// Stand-in for Minecraft (a whole game, not rebuilt here): the server's world, which also keeps the
// particles it sent to each player so that the console can show them.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    /** One call of sendParticles. */
    public record SentParticles(ServerPlayer player, DustParticleOptions options, int count) {}

    private final List<SentParticles> sentParticles = new ArrayList<>();

    /** Sends {@code count} particles spread by the offsets around (x, y, z) to one player. */
    public boolean sendParticles(ServerPlayer player, DustParticleOptions options, boolean overrideLimiter,
                                 boolean alwaysShow, double x, double y, double z, int count,
                                 double xOffset, double yOffset, double zOffset, double speed) {
        sentParticles.add(new SentParticles(player, options, count));
        return true;
    }

    public List<SentParticles> sentParticles() {
        return sentParticles;
    }
}
