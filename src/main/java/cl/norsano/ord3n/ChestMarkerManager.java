/*
 * Keeps short-lived highlight boxes over positions and draws them in the world. mark and
 * markSearch store a Mark keyed by pos.method_10063(), tick counts each one down and drops it at
 * zero, and render outlines every live key; render is registered on the first tick call. mark also
 * records distinct keys in a deposit session that stays open until endDepositSession, so
 * getDepositContainerCount reports how many containers the current session touched.
 */
package cl.norsano.ord3n;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.minecraft.class_1921;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_761;

public final class ChestMarkerManager {
    /**
     * Lifetime in tick calls: a mark put now survives 200 calls of tick, and putting the same key
     * again restarts it at 200 with the new type.
     */
    private static final int MARK_TICKS = 200;
    private static final int TYPE_DEPOSIT = 0;
    private static final int TYPE_SEARCH = 1;
    /**
     * Keyed by the long from method_10063, so there is one entry per position, and a later
     * markSearch on a deposit-marked key replaces its type.
     */
    private static final Map<Long, Mark> MARKS = new LinkedHashMap<>();
    private static final Set<Long> DEPOSIT_SESSION_CONTAINERS = new LinkedHashSet<>();
    private static boolean depositSessionActive;
    private static boolean rendererInitialized;

    private ChestMarkerManager() {
    }

    /**
     * The first mark after endDepositSession, or the first ever, clears the set and opens a
     * session; later calls only add to it. Example: marking A, B, then A again gives a count of 2.
     */
    public static void mark(class_2338 pos) {
        if (pos == null) {
            return;
        }
        synchronized (DEPOSIT_SESSION_CONTAINERS) {
            if (!depositSessionActive) {
                DEPOSIT_SESSION_CONTAINERS.clear();
                depositSessionActive = true;
            }
            DEPOSIT_SESSION_CONTAINERS.add(pos.method_10063());
        }
        put(pos, TYPE_DEPOSIT);
    }

    public static int getDepositContainerCount() {
        synchronized (DEPOSIT_SESSION_CONTAINERS) {
            return DEPOSIT_SESSION_CONTAINERS.size();
        }
    }

    public static void endDepositSession() {
        synchronized (DEPOSIT_SESSION_CONTAINERS) {
            DEPOSIT_SESSION_CONTAINERS.clear();
            depositSessionActive = false;
        }
    }

    public static void markSearch(class_2338 pos) {
        put(pos, TYPE_SEARCH);
    }

    private static void put(class_2338 pos, int type) {
        if (pos == null) {
            return;
        }
        MARKS.put(pos.method_10063(), new Mark(MARK_TICKS, type));
    }

    /**
     * Must be called every client tick, because it also performs the one-time render registration.
     * Without a client or world, all marks are dropped at once instead of counted down.
     */
    public static void tick(class_310 client) {
        ensureRenderer();
        if (client == null || client.field_1687 == null) {
            MARKS.clear();
            return;
        }

        Iterator<Map.Entry<Long, Mark>> iterator = MARKS.entrySet().iterator();
        while (iterator.hasNext()) {
            Mark mark = iterator.next().getValue();
            mark.ticks--;
            if (mark.ticks <= 0) {
                iterator.remove();
            }
        }
    }

    private static void ensureRenderer() {
        if (rendererInitialized) {
            return;
        }

        // The flag is set before registering, so a second call never registers render twice.
        rendererInitialized = true;
        WorldRenderEvents.AFTER_ENTITIES.register(ChestMarkerManager::render);
    }

    private static void render(WorldRenderContext context) {
        if (MARKS.isEmpty()) {
            return;
        }

        class_4587 matrices = context.matrixStack();
        class_4597 consumers = context.consumers();
        if (matrices == null || consumers == null || context.world() == null) {
            return;
        }

        class_243 camera = context.camera().method_19326();
        class_4588 lines = consumers.getBuffer(class_1921.method_23594());
        // The camera position is subtracted so the box is relative to the camera, and the box
        // grows by 0.012 on each side so the outline sits just outside the unit box of the
        // position.
        for (Map.Entry<Long, Mark> entry : MARKS.entrySet()) {
            class_2338 pos = class_2338.method_10092(entry.getKey());
            Mark mark = entry.getValue();
            class_238 box = new class_238(pos).method_1014(0.012)
                    .method_989(-camera.field_1352, -camera.field_1351, -camera.field_1350);
            // Both kinds go through the same call and differ only in the four float arguments.
            if (mark.type == TYPE_SEARCH) {
                class_761.method_22982(matrices, lines, box, 0.10f, 0.90f, 1.00f, 1.00f);
            } else {
                class_761.method_22982(matrices, lines, box, 1.00f, 0.62f, 0.08f, 1.00f);
            }
        }
    }

    private static final class Mark {
        private int ticks;
        private final int type;

        private Mark(int ticks, int type) {
            this.ticks = ticks;
            this.type = type;
        }
    }
}
