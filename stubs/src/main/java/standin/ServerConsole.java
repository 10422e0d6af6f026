// Server stand-in: the host's part, which no registry here serves (Fabric Loader and a Minecraft
// server), as a console program. It loads the mods that fabric.mod.json names on the class path,
// starts a flat world with one operator player and turns each typed line into a command, a click
// or a server tick, then prints what the player was told and the particles it was sent.
package standin;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.TreeMap;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.LevelBasedPermissionSet;
import net.minecraft.server.permissions.PermissionLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class ServerConsole {
    /** A process loads its mods once, however many servers it starts. */
    private static boolean modsLoaded;

    private final MinecraftServer server = new MinecraftServer();
    private final ServerLevel level = new ServerLevel();
    private final ServerPlayer player = new ServerPlayer(level);
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    private final PrintStream out;
    private int shownMessages;
    private int shownDrops;

    public ServerConsole(PrintStream out) throws Exception {
        this.out = out;
        loadMods();
        // Fires the registration event once, with an empty build context; a Minecraft server fires
        // it again on each /reload.
        CommandRegistrationCallback.EVENT.invoker().register(dispatcher, new CommandBuildContext() {},
                Commands.CommandSelection.DEDICATED);
        server.getPlayerList().getPlayers().add(player);
    }

    private static synchronized void loadMods() throws Exception {
        if (modsLoaded) return;
        modsLoaded = true;
        ClassLoader loader = ServerConsole.class.getClassLoader();
        for (URL url : Collections.list(loader.getResources("fabric.mod.json"))) {
            try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                JsonObject entrypoints = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("entrypoints");
                if (entrypoints == null || !entrypoints.has("main")) continue;
                // Only main entrypoints given as plain class-name strings are run; Fabric Loader
                // also accepts objects that name an adapter and, on a dedicated server, runs
                // server entrypoints too.
                for (JsonElement entry : entrypoints.getAsJsonArray("main")) {
                    Class<?> type = Class.forName(entry.getAsString(), true, loader);
                    ((ModInitializer) type.getDeclaredConstructor().newInstance()).onInitialize();
                }
            }
        }
    }

    public static void main(String[] args) throws Exception {
        ServerConsole console = new ServerConsole(System.out);
        boolean echo = System.console() == null;
        System.out.println("Server started: flat world (grass_block at y 63), one operator player holding nothing.");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (echo) System.out.println("> " + line);
            if (!console.handle(line)) return;
        }
        console.handle("stop");
    }

    public ServerPlayer player() {
        return player;
    }

    public ServerLevel level() {
        return level;
    }

    /** Runs one typed line and prints what came of it; false once the server has stopped. */
    public boolean handle(String line) {
        String[] words = line.trim().split("\\s+");
        try {
            switch (words[0]) {
                case "" -> { }
                case "tab" -> out.println("  completions: " + String.join(", ", dispatcher.getCompletionSuggestions(
                        line.substring(Math.min(line.length(), 4)).replaceFirst("^/", ""), new CommandSourceStack(player))
                        .join().getList()));
                case "attack" -> AttackBlockCallback.EVENT.invoker()
                        .interact(player, level, InteractionHand.MAIN_HAND, pos(words, 1), Direction.UP);
                case "use" -> {
                    // As in the game: a click on a block that nobody takes becomes a use of the held item.
                    InteractionResult result = words.length > 1 ? UseBlockCallback.EVENT.invoker()
                            .interact(player, level, InteractionHand.MAIN_HAND, new BlockHitResult(pos(words, 1)))
                            : InteractionResult.PASS;
                    // Here a PASS goes straight to the held item; the game first lets the block
                    // and the item act on the clicked block.
                    if (result == InteractionResult.PASS) {
                        UseItemCallback.EVENT.invoker().interact(player, level, InteractionHand.MAIN_HAND);
                    }
                }
                case "sneak" -> {
                    player.setShiftKeyDown(!player.isShiftKeyDown());
                    out.println("  sneaking: " + player.isShiftKeyDown());
                }
                case "op" -> player.setPermissions(new LevelBasedPermissionSet(PermissionLevel.values()[Integer.parseInt(words[1])]));
                case "deop" -> player.setPermissions(new LevelBasedPermissionSet(PermissionLevel.ALL));
                case "fill" -> fill(pos(words, 1), pos(words, 4), words[7]);
                case "show" -> show(pos(words, 1), pos(words, 4));
                case "tick" -> {
                    int ticks = words.length > 1 ? Integer.parseInt(words[1]) : 1;
                    // Only END_SERVER_TICK fires; START_SERVER_TICK and the world tick events of a
                    // real server are not raised.
                    for (int i = 0; i < ticks; i++) ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(server);
                }
                case "stop" -> {
                    // Only SERVER_STOPPED fires; a real server raises SERVER_STOPPING first.
                    ServerLifecycleEvents.SERVER_STOPPED.invoker().onServerStopped(server);
                    out.println("  server stopped");
                    return false;
                }
                default -> {
                    if (!line.startsWith("/")) throw new IllegalArgumentException("unknown line, see the README: " + line);
                    // A bad command shows up below as a printed error; the game instead sends it
                    // to the player as a red chat message.
                    dispatcher.execute(line.substring(1), new CommandSourceStack(player));
                }
            }
        } catch (CommandSyntaxException e) {
            out.println("  command error: " + e.getMessage());
        } catch (RuntimeException e) {
            out.println("  error: " + e);
        }
        report();
        return true;
    }

    private static BlockPos pos(String[] words, int from) {
        return new BlockPos(Integer.parseInt(words[from]), Integer.parseInt(words[from + 1]), Integer.parseInt(words[from + 2]));
    }

    private void fill(BlockPos a, BlockPos b, String id) {
        Identifier key = Identifier.tryParse(id);
        Block block = key == null ? null : BuiltInRegistries.BLOCK.get(key).map(holder -> holder.value()).orElse(null);
        if (block == null) throw new IllegalArgumentException("unknown block " + id);
        List<BlockPos> box = box(a, b);
        box.forEach(pos -> level.setBlock(pos, block.defaultBlockState(), 3));
        out.println("  filled " + box.size() + " blocks with " + block);
    }

    /** Prints each block in the box that is not the flat ground's. */
    private void show(BlockPos a, BlockPos b) {
        int count = 0;
        for (BlockPos pos : box(a, b)) {
            BlockState state = level.getBlockState(pos);
            if (state.equals(Level.flatGround(pos.getY()))) continue;
            out.println("  " + pos + " " + state);
            count++;
        }
        out.println("  " + count + " blocks differ from the flat ground");
    }

    /** Every position in the box with corners a and b, y first, then x, then z. */
    private static List<BlockPos> box(BlockPos a, BlockPos b) {
        List<BlockPos> box = new ArrayList<>();
        for (int y = Math.min(a.getY(), b.getY()); y <= Math.max(a.getY(), b.getY()); y++)
            for (int x = Math.min(a.getX(), b.getX()); x <= Math.max(a.getX(), b.getX()); x++)
                for (int z = Math.min(a.getZ(), b.getZ()); z <= Math.max(a.getZ(), b.getZ()); z++)
                    box.add(new BlockPos(x, y, z));
        return box;
    }

    /** Prints the messages and drops since the last line, and the particles sent to the player. */
    private void report() {
        for (; shownMessages < player.messages().size(); shownMessages++) {
            ServerPlayer.Message message = player.messages().get(shownMessages);
            boolean red = message.text() instanceof MutableComponent text && text.getStyle() == ChatFormatting.RED;
            out.println("  [" + (message.actionBar() ? "action bar" : red ? "chat, red" : "chat") + "] "
                    + message.text().getString());
        }
        for (; shownDrops < player.dropped().size(); shownDrops++) {
            out.println("  [dropped at the player] " + player.dropped().get(shownDrops));
        }
        Map<Integer, Integer> byColour = new TreeMap<>();
        int total = 0;
        for (ServerLevel.SentParticles sent : level.sentParticles()) {
            if (sent.player() != player) continue;
            byColour.merge(sent.options().color(), sent.count(), Integer::sum);
            total += sent.count();
        }
        level.sentParticles().clear();
        if (total == 0) return;
        StringJoiner colours = new StringJoiner(", ");
        byColour.forEach((colour, count) -> colours.add(String.format("#%06X x %d", colour, count)));
        out.println("  particles: " + total + " (" + colours + ")");
    }
}
