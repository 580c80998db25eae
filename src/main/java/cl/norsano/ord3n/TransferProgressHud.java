/*
 * Reads the deposit controller held in NearbyDepositClient through reflected fields on each client
 * tick, and turns its state and target index into a ten-cell progress bar sent through
 * method_7353. When the controller goes back to IDLE after an active run, it reports how many
 * items moved into how many containers and ends the ChestMarkerManager session. Fields are looked
 * up once, and any Throwable in tick disables the HUD for the rest of the session.
 */
package cl.norsano.ord3n;

import java.lang.reflect.Field;
import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_310;

/**
 * Mini-HUD global "Traspasando objetos" con barra [██████░░░░] + porcentaje.
 * Consulta el estado del controlador de depósito existente vía reflexión.
 */
public final class TransferProgressHud {
    /**
     * Filled by ensureReflection; only read after reflectionReady is set.
     */
    private static Field controllerField;
    private static Field stateField;
    private static Field targetsField;
    private static Field targetIndexField;
    private static Field movedItemsField;
    private static boolean reflectionReady;
    /**
     * Set by any Throwable in tick, after which tick returns at once for the rest of the session.
     */
    private static boolean reflectionFailed;
    /**
     * Last percentage sent; -1 makes the next value always show, and a repeat of the same value is
     * not sent again.
     */
    private static int lastPercent = -1;
    /**
     * wasActive marks the active-to-idle edge, and lastMovedItems keeps the highest moved count
     * seen during the run for the final summary.
     */
    private static boolean wasActive;
    private static int lastMovedItems;

    private TransferProgressHud() {}

    public static void tick(class_310 client) {
        if (client == null || client.field_1724 == null) return;
        try {
            ensureReflection();
            if (reflectionFailed) return;

            Object controller = controllerField.get(null);
            Object stateObject = stateField.get(controller);
            // A null state counts as IDLE; any other state name counts as active.
            String state = stateObject == null ? "IDLE" : String.valueOf(stateObject);
            boolean active = !"IDLE".equals(state);
            if (!active) {
                if (wasActive) {
                    // One last reading before the summary, keeping the larger of it and the
                    // running maximum.
                    lastMovedItems = Math.max(lastMovedItems, movedItemsField.getInt(controller));
                    int chests = ChestMarkerManager.getDepositContainerCount();
                    if (lastMovedItems > 0) {
                        String key;
                        // Picks one of four translation keys by singular or plural item and
                        // container counts; 1 item into 3 containers gives the _1n key.
                        if (lastMovedItems == 1 && chests == 1) {
                            key = "message.nearby_deposit.moved_detailed_11";
                        } else if (lastMovedItems == 1) {
                            key = "message.nearby_deposit.moved_detailed_1n";
                        } else if (chests == 1) {
                            key = "message.nearby_deposit.moved_detailed_n1";
                        } else {
                            key = "message.nearby_deposit.moved_detailed_nn";
                        }
                        client.field_1724.method_7353(
                                class_2561.method_43469(key, lastMovedItems, chests), true);
                    }
                    // The session ends on every transition out of an active run, even when nothing
                    // moved.
                    ChestMarkerManager.endDepositSession();
                }
                wasActive = false;
                lastMovedItems = 0;
                lastPercent = -1;
                return;
            }
            // A new run starts: counters from the previous run are cleared.
            if (!wasActive) {
                lastMovedItems = 0;
                lastPercent = -1;
            }
            wasActive = true;
            lastMovedItems = Math.max(lastMovedItems,
                    movedItemsField.getInt(controller));

            List<?> targets = (List<?>) targetsField.get(controller);
            // With no targets yet nothing is drawn, but wasActive already records the run so its
            // end is still reported.
            if (targets == null || targets.isEmpty()) return;

            int total = targets.size();
            // targetIndex is clamped to 0..total before use.
            int index = Math.max(0, Math.min(total, targetIndexField.getInt(controller)));
            // El cofre actual aporta una fracción según la fase del controlador.
            double phase = switch (state) {
                case "WAITING_FOR_SCREEN" -> 0.18;
                case "WAITING_FOR_CONTENTS" -> 0.58;
                case "WAITING_FOR_CLOSE" -> 0.90;
                default -> 0.05;
            };
            // Completed targets plus a fraction for the current one: 4 targets, index 1,
            // WAITING_FOR_CONTENTS give floor(158 / 4) = 39%, drawn with 3 filled cells.
            int percent = (int) Math.floor(((index + phase) * 100.0) / total);
            // Clamped to 1..99, so the bar never reads empty or complete while a run is active.
            percent = Math.max(1, Math.min(99, percent));
            if (percent < lastPercent && index == 0) lastPercent = -1;
            if (percent == lastPercent) return;
            lastPercent = percent;

            int filled = Math.max(0, Math.min(10, percent / 10));
            StringBuilder bar = new StringBuilder(10);
            // A full block for each filled cell and a light shade for the rest.
            for (int i = 0; i < 10; i++) bar.append(i < filled ? '\u2588' : '\u2591');
            client.field_1724.method_7353(
                    class_2561.method_43470("Traspasando objetos   [" + bar + "] " + percent + "%"), true);
        } catch (Throwable ignored) {
            // A missing class, a renamed field or a type change all end here and switch the HUD
            // off for the session.
            reflectionFailed = true;
        }
    }

    /**
     * Looks everything up only on the first call; a missing class or field throws out to tick,
     * which then sets reflectionFailed.
     */
    private static void ensureReflection() throws Exception {
        if (reflectionReady || reflectionFailed) return;
        Class<?> nearbyClient = Class.forName("cl.welvonor.nearbydeposit.client.NearbyDepositClient");
        Class<?> controllerClass = Class.forName("cl.welvonor.nearbydeposit.client.ClientDepositController");
        controllerField = nearbyClient.getDeclaredField("DEPOSIT_CONTROLLER");
        stateField = controllerClass.getDeclaredField("state");
        targetsField = controllerClass.getDeclaredField("targets");
        targetIndexField = controllerClass.getDeclaredField("targetIndex");
        movedItemsField = controllerClass.getDeclaredField("movedItems");
        // setAccessible lets get and getInt read these fields whatever their access modifiers.
        controllerField.setAccessible(true);
        stateField.setAccessible(true);
        targetsField.setAccessible(true);
        targetIndexField.setAccessible(true);
        movedItemsField.setAccessible(true);
        reflectionReady = true;
    }
}
