// Stand-in for Minecraft's client main: not the game. It boots the mod the way Fabric does (fabric.mod.json,
// mixins applied by the host's java agent, client entrypoints), joins a small world and then reads one input
// line at a time from standard input; every message the mod sends is printed as it happens.
package net.minecraft.client.main;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.impl.MixinAgent;
import net.minecraft.class_1263;
import net.minecraft.class_1268;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2281;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2745;
import net.minecraft.class_2769;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3675;
import net.minecraft.class_3965;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_437;
import net.minecraft.class_465;
import net.minecraft.class_634;
import net.minecraft.class_636;
import net.minecraft.class_638;
import net.minecraft.class_746;
import net.minecraft.class_7923;

/**
 * Keeps one world and one player inventory for the whole run, reused by every join, and ticks only
 * when an input line asks, not twenty times a second as the game does.
 */
public final class Main {
    /** Everything printed, in order: the tests read it. */
    public static final List<String> LOG = new ArrayList<>();
    public static class_310 client;
    private static final class_638 WORLD = new class_638();
    private static final class_1661 INVENTORY = new class_1661();
    private static CommandDispatcher<FabricClientCommandSource> dispatcher;
    private static double mouseX;
    private static double mouseY;

    private Main() {}

    public static void main(String[] args) throws Exception {
        boot();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            line = line.strip();
            if (line.isEmpty() || line.startsWith("#")) continue;
            print("> " + line);
            try {
                run(line);
            } catch (RuntimeException e) {
                print("[host] cannot do '" + line + "': " + e);
            }
        }
    }

    public static void print(String line) {
        LOG.add(line);
        System.out.println(line);
    }

    public static void boot() throws ReflectiveOperationException {
        client = new class_310();
        MixinAgent.applyAll();
        FabricLoader.getInstance().getMixinConfigs().forEach(config -> print("[host] mixin config applied: " + config));
        FabricLoader.getInstance().runClientEntrypoints().forEach(name -> print("[host] entrypoint ran: " + name));
        join(0.5, 64, 0.5);
    }

    /** Runs one input line; every line but {@code tick} is followed by one tick. */
    public static void run(String line) {
        String[] w = line.split("\\s+");
        class_746 player = client.field_1724;
        class_437 screen = client.field_1755;
        switch (w[0]) {
            case "tick" -> {
                for (int i = w.length > 1 ? Integer.parseInt(w[1]) : 1; i > 0; i--) tick();
                return;
            }
            case "key" -> key(class_3675.keyCode(w[1]));
            case "move" -> move(w);
            case "click" -> {
                move(w);
                screen.method_25402(mouseX, mouseY, w.length > 3 ? Integer.parseInt(w[3]) : 0);
            }
            case "type" -> line.substring(5).chars().forEach(c -> screen.method_25400((char) c, 0));
            case "scroll" -> screen.method_25401(mouseX, mouseY, 0, Double.parseDouble(w[1]));
            case "frame" -> frame();
            case "inv" -> inventory(w.length > 1 ? (class_1263) WORLD.method_8321(pos(w, 1)) : INVENTORY);
            case "give" -> INVENTORY.method_5447(Integer.parseInt(w[1]), stack(w, 2));
            case "put" -> ((class_1263) WORLD.method_8321(pos(w, 1))).method_5447(Integer.parseInt(w[4]), stack(w, 5));
            case "place" -> place(w);
            case "use" -> client.field_1761.method_2896(player, class_1268.field_5808,
                    new class_3965(class_243.method_24953(pos(w, 1)), class_2350.field_11036, pos(w, 1), false));
            case "sneak" -> player.sneaking = Boolean.parseBoolean(w[1]);
            case "tp" -> {
                player.x = Double.parseDouble(w[1]);
                player.y = Double.parseDouble(w[2]);
                player.z = Double.parseDouble(w[3]);
            }
            case "leave" -> leave();
            case "join" -> join(player == null ? 0.5 : player.x, 64, player == null ? 0.5 : player.z);
            default -> {
                if (!line.startsWith("/")) throw new IllegalArgumentException("unknown input");
                command(line.substring(1));
            }
        }
        tick();
    }

    /**
     * Fires only the end-of-tick event; Fabric's start-of-tick listeners never run here.
     */
    public static void tick() {
        if (client.networkHandler != null) client.networkHandler.receive();
        for (Consumer<class_310> listener : ClientTickEvents.END_CLIENT_TICK.listeners()) listener.accept(client);
    }

    /** A key goes to the open screen; what it does not use goes to the key bindings (F1, E, 1-9 are the game's). */
    private static void key(int code) {
        class_746 player = client.field_1724;
        if (client.field_1755 != null) {
            if (client.field_1755.method_25404(code, 0, 0)) return;
        } else if (code == 290) {
            client.field_1690.field_1842 = !client.field_1690.field_1842;
        } else if (code == 'E' && player != null) {
            client.method_1507(new class_465<>(player.field_7498, INVENTORY, class_2561.method_43470("Inventory")));
        } else if (code >= '1' && code <= '9' && player != null) {
            INVENTORY.field_7545 = code - '1';
        }
        // Counts the press even while a screen is open that did not use the key, unlike the game,
        // which counts binding presses only with no screen open.
        class_304.onKeyPressed(code);
    }

    private static void move(String[] w) {
        mouseX = Double.parseDouble(w[1]);
        mouseY = Double.parseDouble(w[2]);
        if (client.field_1755 != null) client.field_1755.method_16014(mouseX, mouseY);
    }

    /**
     * Every slash line goes to the client dispatcher alone; Fabric sends commands that are not
     * client commands on to the server.
     */
    private static void command(String command) {
        FabricClientCommandSource source = new FabricClientCommandSource();
        try {
            dispatcher.execute(command, source);
        } catch (CommandSyntaxException e) {
            source.sendError(class_2561.method_43470(e.getMessage()));
        }
    }

    /** World outlines, then the HUD, then the open screen; each draw is printed as a line. */
    private static void frame() {
        print("[frame]");
        class_332 context = new class_332(client.width, client.height);
        class_746 player = client.field_1724;
        if (player != null) {
            class_243 eyes = new class_243(player.x, player.y + 1.62, player.z);
            WorldRenderContext world = new WorldRenderContext(new class_4587(),
                    new class_4597(new class_4588(eyes)), client.field_1687, new class_4184(eyes));
            // Only the after-entities world event fires; Fabric's other world render stages do not
            // run.
            WorldRenderEvents.AFTER_ENTITIES.listeners().forEach(listener -> listener.accept(world));
            HudRenderCallback.EVENT.listeners().forEach(listener -> listener.onHudRender(context, 1f));
        }
        if (client.field_1755 != null) client.field_1755.method_25394(context, (int) mouseX, (int) mouseY, 1f);
        print("[end of frame]");
    }

    private static void inventory(class_1263 inventory) {
        for (int i = 0; i < inventory.method_5439(); i++) {
            if (!inventory.method_5438(i).method_7960()) print("  " + i + ": " + inventory.method_5438(i));
        }
        if (inventory == INVENTORY) print("  selected hotbar slot: " + (INVENTORY.field_7545 + 1));
    }

    /** {@code place X Y Z BLOCK [FACING] [single|left|right]}. */
    private static void place(String[] w) {
        class_2248 block = class_2246.byId(w[4]);
        Map<class_2769<?>, Object> properties = new HashMap<>();
        if (block instanceof class_2281) {
            String facing = w.length > 5 ? w[5] : "north";
            String type = w.length > 6 ? w[6] : "single";
            properties.put(class_2281.field_10768, java.util.Arrays.stream(class_2350.values())
                    .filter(d -> d.id.equals(facing)).findFirst().orElseThrow());
            properties.put(class_2281.field_10770, class_2745.values()[List.of("single", "left", "right").indexOf(type)]);
        }
        WORLD.setBlock(pos(w, 1), new class_2680(block, properties));
    }

    private static class_2338 pos(String[] w, int from) {
        return new class_2338(Integer.parseInt(w[from]), Integer.parseInt(w[from + 1]), Integer.parseInt(w[from + 2]));
    }

    private static class_1799 stack(String[] w, int from) {
        var item = class_7923.field_41178.get(w[from]);
        if (item == null) throw new IllegalArgumentException("no item " + w[from]);
        return new class_1799(item, w.length > from + 1 ? Integer.parseInt(w[from + 1]) : 1);
    }

    /**
     * Fires no Fabric INIT or JOIN connection event, though leave fires DISCONNECT.
     */
    private static void join(double x, double y, double z) {
        client.field_1687 = WORLD;
        client.networkHandler = new class_634(client);
        client.field_1724 = new class_746(client, INVENTORY);
        client.field_1724.x = x;
        client.field_1724.y = y;
        client.field_1724.z = z;
        client.field_1761 = new class_636(client);
        dispatcher = new CommandDispatcher<>();
        // Listeners get null for the registry access argument, which Fabric fills in.
        ClientCommandRegistrationCallback.EVENT.listeners().forEach(listener -> listener.register(dispatcher, null));
        print("[host] joined the world");
    }

    private static void leave() {
        client.method_1507(null);
        for (BiConsumer<class_634, class_310> listener : ClientPlayConnectionEvents.DISCONNECT.listeners()) {
            listener.accept(client.networkHandler, client);
        }
        client.field_1687 = null;
        client.field_1724 = null;
        client.field_1761 = null;
        client.networkHandler = null;
        print("[host] left the world");
    }
}
