/*
 * Searches nearby containers for one item by opening them one at a time and reading their slots.
 * start builds a list of targets, nearest first, and begins a state machine that tick drives: open
 * a target, wait for its screen, wait briefly for its contents or react to onContainerContents,
 * inspect, close, then move to the next. Matching containers are flagged through
 * ChestMarkerManager.markSearch. The player sees a progress bar and then a found or not-found
 * message. Callers must run tick every client tick and pass sync ids to onContainerContents;
 * shouldKeepGameView and shouldSuppressContainerVisual let render hooks hide the containers being
 * opened.
 */
package cl.norsano.ord3n;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.class_1263;
import net.minecraft.class_1268;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_2281;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2480;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_3708;
import net.minecraft.class_3965;
import net.minecraft.class_465;

public final class ContainerSearchController {
    /**
     * Ticks to wait for a container screen after interacting before the target is skipped.
     */
    private static final int OPEN_TIMEOUT_TICKS = 20;
    /**
     * Ticks to wait after a screen opens before inspecting anyway, in case onContainerContents is
     * never called for it.
     */
    private static final int CONTENT_FALLBACK_TICKS = 2;
    /**
     * Ticks to wait for the previous container to close before forcing it.
     */
    private static final int CLOSE_WAIT_TICKS = 5;
    /**
     * This is 4.5 squared. It is checked when targets are collected and again just before opening,
     * since the player may move in between.
     */
    private static final double MAX_REACH_SQUARED = 20.25;

    private final List<class_2338> targets = new ArrayList<>();
    /**
     * Holds the same positions as targets, but entries are not removed as the search advances, so
     * every target stays hidden until reset.
     */
    private final Set<class_2338> visualTargets = new LinkedHashSet<>();

    private State state = State.IDLE;
    private int targetIndex;
    private int waitTicks;
    /**
     * -1 means no container sync id is known yet; shouldKeepGameView relies on this.
     */
    private int activeSyncId = -1;
    private class_1799 query;
    private boolean foundAny;
    /**
     * The last percent sent, so that showProgress only sends a message when the value changes.
     */
    private int lastSearchPercent = -1;

    /**
     * Uses the stack in the slot under the mouse. Returns false, starting nothing, if there is no
     * screen, no focused slot, or the slot is empty.
     */
    public boolean start(class_310 client, class_465<?> screen) {
        if (screen == null) {
            return false;
        }

        class_1735 focused = focusedSlot(screen);
        if (focused == null || !focused.method_7681()) {
            return false;
        }

        class_1799 selected = focused.method_7677();
        if (selected == null || selected.method_7960()) {
            return false;
        }

        return start(client, selected);
    }

    /**
     * Returns true whenever the request was handled. That includes when no containers were found
     * and when every target is out of reach, so the search finishes at once. Any running search is
     * first cancelled without a message.
     */
    public boolean start(class_310 client, class_1799 selected) {
        if (client == null || client.field_1724 == null || client.field_1687 == null || client.field_1761 == null
                || selected == null || selected.method_7960()) {
            return false;
        }

        cancel(client, false);
        // Only the item of this stack is compared later, through method_31574.
        query = selected.method_46651(1);
        foundAny = false;
        lastSearchPercent = -1;
        targets.clear();
        targets.addAll(findTargets(client));
        visualTargets.clear();
        visualTargets.addAll(targets);

        // With no targets the player is told at once and state is reset, yet the call still counts
        // as handled.
        if (targets.isEmpty()) {
            client.field_1724.method_7353(class_2561.method_43469("message.nearby_deposit.search_no_containers", query.method_7964()), true);
            reset();
            return true;
        }

        closeAnyHandledScreen(client);
        // Cierra la pantalla actual antes de recorrer los contenedores.
        client.method_1507(null);
        targetIndex = 0;
        waitTicks = 0;
        activeSyncId = -1;
        // openNext always overwrites this state, either with WAITING_FOR_SCREEN or, through
        // finish, with IDLE.
        state = State.WAITING_FOR_CLOSE;
        openNext(client);
        showProgress(client);
        return true;
    }

    /**
     * Runs one step for the current state, then shows progress unless that step finished the
     * search.
     */
    public void tick(class_310 client) {
        if (state == State.IDLE) {
            return;
        }

        if (client == null || client.field_1724 == null || client.field_1687 == null || client.field_1761 == null) {
            reset();
            return;
        }

        switch (state) {
            case WAITING_FOR_SCREEN -> tickWaitingForScreen(client);
            case WAITING_FOR_CONTENTS -> {
                // Fallback path: if onContainerContents has not fired within
                // CONTENT_FALLBACK_TICKS, inspect whatever the handler holds now.
                waitTicks--;
                if (waitTicks <= 0) {
                    inspectCurrent(client);
                }
            }
            case WAITING_FOR_CLOSE -> tickWaitingForClose(client);
            default -> { }
        }
        if (state != State.IDLE) {
            showProgress(client);
        }
    }

    /**
     * Accepted only while waiting for a screen or its contents, and only when the open handler is
     * not the player's own field_7498 and carries this syncId. Inspection then happens at once,
     * without waiting for the fallback.
     */
    public void onContainerContents(class_310 client, int syncId) {
        if (state != State.WAITING_FOR_SCREEN && state != State.WAITING_FOR_CONTENTS) {
            return;
        }
        if (client == null || client.field_1724 == null) {
            return;
        }

        class_1703 current = client.field_1724.field_7512;
        if (current == client.field_1724.field_7498 || current.field_7763 != syncId) {
            return;
        }

        activeSyncId = syncId;
        inspectCurrent(client);
    }

    /**
     * Does nothing when idle. Any open container handler is closed before state is cleared, and
     * with notify the player gets a cancellation message.
     */
    public void cancel(class_310 client, boolean notify) {
        if (state == State.IDLE) {
            return;
        }

        if (client != null && client.field_1724 != null) {
            closeAnyHandledScreen(client);
            if (notify) {
                client.field_1724.method_7353(class_2561.method_43471("message.nearby_deposit.search_cancelled"), true);
            }
        }
        reset();
    }

    /**
     * True means the screen should stay hidden while a container is being opened or read. Before a
     * sync id is known, any handled screen qualifies; after that, only the one whose handler has
     * that id.
     */
    public boolean shouldKeepGameView(class_465<?> screen) {
        if (state == State.IDLE || screen == null) {
            return false;
        }
        if (state != State.WAITING_FOR_SCREEN && state != State.WAITING_FOR_CONTENTS) {
            return false;
        }
        if (activeSyncId < 0) {
            return true;
        }
        class_1703 handler = screen.method_17577();
        return handler != null && handler.field_7763 == activeSyncId;
    }

    public boolean shouldSuppressContainerVisual(class_2338 pos) {
        return state != State.IDLE && pos != null && visualTargets.contains(pos);
    }

    public boolean isActive() {
        return state != State.IDLE;
    }

    /**
     * Walks forward from targetIndex, skipping targets that are now beyond reach, and interacts
     * with the first reachable one at its center on face field_11036. If none are left, the search
     * finishes.
     */
    private void openNext(class_310 client) {
        closeAnyHandledScreen(client);
        while (targetIndex < targets.size()) {
            class_2338 pos = targets.get(targetIndex);
            class_243 center = class_243.method_24953(pos);
            if (client.field_1724.method_5707(center) > MAX_REACH_SQUARED) {
                targetIndex++;
                continue;
            }

            client.field_1761.method_2896(
                    client.field_1724,
                    class_1268.field_5808,
                    new class_3965(center, class_2350.field_11036, pos, false)
            );
            // Cleared so that a sync id from the previous container is never matched against the
            // new screen.
            activeSyncId = -1;
            waitTicks = OPEN_TIMEOUT_TICKS;
            state = State.WAITING_FOR_SCREEN;
            return;
        }

        finish(client);
    }

    /**
     * A handler other than the player's own field_7498 means a container opened, so its id is
     * recorded and the short content wait starts. After OPEN_TIMEOUT_TICKS with nothing open, the
     * target is skipped.
     */
    private void tickWaitingForScreen(class_310 client) {
        class_1703 current = client.field_1724.field_7512;
        if (current != client.field_1724.field_7498) {
            activeSyncId = current.field_7763;
            // Espera unos ticks a que lleguen los contenidos del contenedor.
            waitTicks = CONTENT_FALLBACK_TICKS;
            state = State.WAITING_FOR_CONTENTS;
            return;
        }

        waitTicks--;
        if (waitTicks <= 0) {
            advance(client);
        }
    }

    /**
     * Opens the next target as soon as the previous handler is gone, or forces the close after
     * CLOSE_WAIT_TICKS and proceeds anyway.
     */
    private void tickWaitingForClose(class_310 client) {
        if (client.field_1724.field_7512 == client.field_1724.field_7498) {
            openNext(client);
            return;
        }

        waitTicks--;
        if (waitTicks <= 0) {
            closeAnyHandledScreen(client);
            openNext(client);
        }
    }

    /**
     * Slots whose inventory is the player's are skipped, so only container slots are checked, and
     * the first slot whose item matches the query marks this target. Either way the handler is
     * closed and the index moves on.
     */
    private void inspectCurrent(class_310 client) {
        if (client.field_1724.field_7512 == client.field_1724.field_7498 || targetIndex >= targets.size()) {
            advance(client);
            return;
        }

        class_1703 handler = client.field_1724.field_7512;
        class_1661 playerInventory = client.field_1724.method_31548();
        boolean foundHere = false;
        for (class_1735 slot : handler.field_7761) {
            if (slot == null || slot.field_7871 == playerInventory || !slot.method_7681()) {
                continue;
            }
            class_1799 containerStack = slot.method_7677();
            if (containerStack != null && !containerStack.method_7960() && query.method_31574(containerStack.method_7909())) {
                foundHere = true;
                break;
            }
        }

        if (foundHere) {
            foundAny = true;
            ChestMarkerManager.markSearch(targets.get(targetIndex));
        }

        closeAnyHandledScreen(client);
        targetIndex++;
        waitTicks = CLOSE_WAIT_TICKS;
        state = State.WAITING_FOR_CLOSE;
    }

    /**
     * The same exit as inspectCurrent without checking slots, used on timeouts and when no
     * container is open.
     */
    private void advance(class_310 client) {
        closeAnyHandledScreen(client);
        targetIndex++;
        waitTicks = CLOSE_WAIT_TICKS;
        state = State.WAITING_FOR_CLOSE;
    }

    private void showProgress(class_310 client) {
        if (client == null || client.field_1724 == null || targets.isEmpty() || state == State.IDLE) {
            return;
        }

        int total = targets.size();
        int index = Math.max(0, Math.min(total, targetIndex));
        double phase = switch (state) {
            case WAITING_FOR_SCREEN -> 0.18;
            case WAITING_FOR_CONTENTS -> 0.58;
            case WAITING_FOR_CLOSE -> 0.90;
            default -> 0.05;
        };

        // The index is clamped to 0..total and the result to 1..99, so the bar is never shown
        // empty or complete. Example: 4 targets, index 1, WAITING_FOR_CONTENTS (0.58) gives 158 /
        // 4 = 39.5, so 39 percent and 3 of 10 cells filled.
        int percent = (int) Math.floor(((index + phase) * 100.0) / total);
        percent = Math.max(1, Math.min(99, percent));
        if (percent == lastSearchPercent) {
            return;
        }
        lastSearchPercent = percent;

        int filled = Math.max(0, Math.min(10, percent / 10));
        StringBuilder bar = new StringBuilder(10);
        for (int i = 0; i < 10; i++) {
            bar.append(i < filled ? '\u2588' : '\u2591');
        }

        client.field_1724.method_7353(
                class_2561.method_43469("message.nearby_deposit.search_progress", bar.toString(), percent),
                true
        );
    }

    /**
     * The result message is sent only while a query is set; all state is then cleared.
     */
    private void finish(class_310 client) {
        if (client != null && client.field_1724 != null && query != null) {
            if (foundAny) {
                client.field_1724.method_7353(class_2561.method_43469("message.nearby_deposit.search_found", query.method_7964()), true);
            } else {
                client.field_1724.method_7353(class_2561.method_43469("message.nearby_deposit.search_not_found", query.method_7964()), true);
            }
        }
        reset();
    }

    private void reset() {
        targets.clear();
        visualTargets.clear();
        state = State.IDLE;
        targetIndex = 0;
        waitTicks = 0;
        activeSyncId = -1;
        query = null;
        foundAny = false;
        lastSearchPercent = -1;
    }

    /**
     * Merges two sources into one set without duplicates. The first is a static
     * findTargets(class_310) looked up by reflection on ClientDepositController; any failure there
     * is ignored. The second is a local scan of the 9 by 9 by 9 cube around the player, keeping
     * reachable positions that have a class_1263 block entity. The result is sorted by squared
     * distance, nearest first.
     */
    private static List<class_2338> findTargets(class_310 client) {
        LinkedHashSet<class_2338> result = new LinkedHashSet<>();

        // Reutiliza el detector de contenedores de ClientDepositController cuando está disponible.
        try {
            Class<?> controllerClass = Class.forName("cl.welvonor.nearbydeposit.client.ClientDepositController");
            Method method = controllerClass.getDeclaredMethod("findTargets", class_310.class);
            method.setAccessible(true);
            Object value = method.invoke(null, client);
            if (value instanceof List<?> list) {
                for (Object entry : list) {
                    if (entry instanceof class_2338 pos) {
                        result.add(pos.method_10062());
                    }
                }
            }
        } catch (Throwable ignored) {
            // Fallback: detección local de contenedores con inventario.
        }

        class_2338 origin = client.field_1724.method_24515();
        for (class_2338 mutable : class_2338.method_10094(
                origin.method_10263() - 4, origin.method_10264() - 4, origin.method_10260() - 4,
                origin.method_10263() + 4, origin.method_10264() + 4, origin.method_10260() + 4)) {
            // Each iterated value is converted with method_10062 before it is queried or stored.
            class_2338 pos = mutable.method_10062();
            if (client.field_1724.method_5707(class_243.method_24953(pos)) > MAX_REACH_SQUARED) {
                continue;
            }
            class_2680 state = client.field_1687.method_8320(pos);
            // These three block types are skipped only in the local scan; entries from the
            // reflective source are kept regardless.
            if (state.method_26204() instanceof class_2281
                    || state.method_26204() instanceof class_3708
                    || state.method_26204() instanceof class_2480) {
                continue;
            }
            class_2586 blockEntity = client.field_1687.method_8321(pos);
            if (blockEntity instanceof class_1263) {
                result.add(pos);
            }
        }

        List<class_2338> sorted = new ArrayList<>(result);
        // List.sort is stable, so positions at equal distance keep their insertion order.
        sorted.sort(Comparator.comparingDouble(pos -> client.field_1724.method_5707(class_243.method_24953(pos))));
        return sorted;
    }

    /**
     * Acts only when the player's open handler is not field_7498, so calling it with nothing open
     * does nothing.
     */
    private static void closeAnyHandledScreen(class_310 client) {
        if (client == null || client.field_1724 == null) {
            return;
        }
        if (client.field_1724.field_7512 != client.field_1724.field_7498) {
            client.field_1724.method_7346();
        }
    }

    /**
     * Tries "focusedSlot", then "field_2787", on each class from the screen's own up through its
     * superclasses. Returns the first value found, or null if neither field exists or anything
     * throws.
     */
    private static class_1735 focusedSlot(Object screen) {
        try {
            Class<?> type = screen.getClass();
            while (type != null) {
                try {
                    Field field = type.getDeclaredField("focusedSlot");
                    field.setAccessible(true);
                    return (class_1735) field.get(screen);
                } catch (NoSuchFieldException ignored) {
                    // Intenta el nombre intermediario del campo.
                    try {
                        Field field = type.getDeclaredField("field_2787");
                        field.setAccessible(true);
                        return (class_1735) field.get(screen);
                    } catch (NoSuchFieldException ignoredAgain) {
                        type = type.getSuperclass();
                    }
                }
            }
        } catch (Throwable ignored) {
        }
        return null;
    }

    private enum State {
        IDLE,
        WAITING_FOR_SCREEN,
        WAITING_FOR_CONTENTS,
        WAITING_FOR_CLOSE
    }
}
