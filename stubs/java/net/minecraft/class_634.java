// Stand-in for Minecraft's ClientPlayNetworkHandler (intermediary class_634) with the stand-in server
// behind it: what the server answers to a container use arrives at the start of the next tick through
// this class's own methods: the screen opens, then the contents, the lid block event and the sound.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.main.Main;

public class class_634 {
    private final class_310 client;
    private final List<class_2338> pendingOpens = new ArrayList<>();
    private int lastSyncId;

    public class_634(class_310 client) {
        this.client = client;
    }

    /** Packets to the server: the stand-in server needs nothing from them. */
    public void method_52787(Object packet) {
    }

    public void requestOpen(class_2338 pos) {
        pendingOpens.add(pos);
    }

    /** Called by the host at the start of each tick. */
    public void receive() {
        List<class_2338> opens = new ArrayList<>(pendingOpens);
        pendingOpens.clear();
        opens.forEach(this::openContainer);
    }

    private void openContainer(class_2338 pos) {
        class_638 world = client.field_1687;
        class_746 player = client.field_1724;
        List<class_2338> blocks = new ArrayList<>(List.of(pos));
        class_2680 state = world.method_8320(pos);
        class_2248 block = state.method_26204();
        if (block instanceof class_2281 && state.method_11654(class_2281.field_10770) != class_2745.field_12569) {
            class_2350 facing = state.method_11654(class_2281.field_10768);
            boolean left = state.method_11654(class_2281.field_10770) == class_2745.field_12574;
            class_2338 partner = pos.method_10093(left ? facing.method_10170() : facing.method_10160());
            if (world.method_8320(partner).method_26204() instanceof class_2281) {
                blocks.add(left ? 0 : 1, partner); // the right half comes first
            }
        }
        lastSyncId = lastSyncId % 100 + 1;
        class_1703 handler = new class_1703(lastSyncId);
        int slot = 0;
        for (class_2338 part : blocks) {
            class_2624 inventory = (class_2624) world.method_8321(part);
            for (int i = 0; i < inventory.method_5439(); i++, slot++) {
                handler.addSlot(new class_1735(inventory, i, 8 + slot % 9 * 18, 18 + slot / 9 * 18));
            }
        }
        handler.addPlayerSlots(player.method_31548(), 31 + (slot + 8) / 9 * 18);
        player.field_7512 = handler;
        String title = blocks.size() > 1 ? "Large Chest" : block.title;
        client.method_1507(new class_465<>(handler, player.method_31548(), class_2561.method_43470(title)));
        method_11153(new class_2649(lastSyncId));
        if (block.lid) blocks.forEach(part -> method_11158(new class_2623(part)));
        if (block.openSound != null) {
            class_243 center = pos.method_46558();
            method_11146(new class_2767(block.openSound, class_3419.field_15245,
                    center.field_1352, center.field_1351, center.field_1350));
        }
    }

    /** The handler's slots already show the container's own inventory. */
    public void method_11153(class_2649 packet) {
    }

    public void method_11158(class_2623 packet) {
        Main.print("[world] lid opens at " + packet.method_11298());
    }

    public void method_11146(class_2767 packet) {
        Main.print("[sound] " + packet.sound + " at " + class_2338.method_49637(
                packet.method_11890(), packet.method_11889(), packet.method_11893()));
    }
}
