/*
 * Sets up the client side of the hand-free mode at startup: it loads the config and registers a
 * toggle key (default Caps Lock), a tick hook, a disconnect hook, a HUD label and the /manolibre
 * command tree. Each tick first runs the manager's safety check and then drains toggle presses.
 * Commands edit the shared config from ConfigManager and persist it at once with save. The
 * commands that touch the reserved slot or parking, or that reload the file, refuse to run while
 * the manager is active.
 */
package com.mirilia.manolibre;

import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;

import org.lwjgl.glfw.GLFW;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class D3ManoLibreClient implements ClientModInitializer {
    public static final String MOD_ID = "manosd3socupadas";
    public static final Logger LOGGER = LoggerFactory.getLogger("Manos D3socupadas");
    /**
     * A single manager is shared by the tick hook, the HUD callback and the commands, so all of
     * them see the same active state.
     */
    public static final HandFreeManager MANAGER = new HandFreeManager();

    /**
     * Set in onInitializeClient before the tick hook that reads it is registered.
     */
    private class_304 toggleKey;

    @Override
    public void onInitializeClient() {
        // Loading first means the registration log at the end and every later get() see file
        // values; a missing file is created with defaults.
        ConfigManager.load();
        toggleKey = KeyBindingHelper.registerKeyBinding(new class_304(
            "key.manosd3socupadas.toggle",
            class_3675.class_307.field_1668,
            GLFW.GLFW_KEY_CAPS_LOCK,
            "key.category.manosd3socupadas"
        ));

        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // The safety check runs before key handling, so a press in the same tick acts on state
            // already cleared after a player change.
            MANAGER.tickSafety(client);
            // Loops while method_1436 returns true and toggles once per true result; with no
            // player, the results are consumed without toggling.
            while (toggleKey.method_1436()) {
                if (client.field_1724 != null) MANAGER.toggle(client);
            }
        });

        // Reset local tracking only; no items are moved on disconnect.
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> MANAGER.resetTrackingOnly());

        HudRenderCallback.EVENT.register((drawContext, tickCounter) -> {
            class_310 client = class_310.method_1551();
            // The label is drawn only while active, with a player present, with showHudIndicator
            // on and while client.field_1690.field_1842 is false.
            if (!MANAGER.isActive() || client.field_1724 == null || client.field_1690.field_1842 || !ConfigManager.get().showHudIndicator) return;
            class_2561 label = class_2561.method_43470("MANOS D3SOCUPADAS");
            // Centers the label horizontally: with a width of 480 and a label width of 120, x =
            // (480 - 120) / 2 = 180. y sits 60 units above the bottom edge.
            int x = (drawContext.method_51421() - client.field_1772.method_27525(label)) / 2;
            int y = drawContext.method_51443() - 60;
            drawContext.method_27535(client.field_1772, label, x, y, -1);
        });

        // Only registers a callback; the command tree is built when Fabric fires
        // ClientCommandRegistrationCallback.
        registerClientCommands();
        LOGGER.info("Manos D3socupadas inicializado. Slot reservado: {}", ConfigManager.get().reservedHotbarSlot);
    }

    /**
     * Each executes returns 1 on success and 0 when refused; bare /manolibre and /manolibre estado
     * both print the status.
     */
    private static void registerClientCommands() {
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) -> dispatcher.register(
            ClientCommandManager.literal("manolibre")
                .executes(context -> {
                    sendStatus(context.getSource());
                    return 1;
                })
                .then(ClientCommandManager.literal("slot")
                    .then(ClientCommandManager.argument("numero", IntegerArgumentType.integer(1, 9))
                        .executes(context -> {
                            // Refused while active because the manager captured the reserved index
                            // at activation and keeps using its own copy until deactivation.
                            if (MANAGER.isActive()) {
                                context.getSource().sendError(class_2561.method_43470("Desactiva Mano Libre antes de cambiar el slot reservado."));
                                return 0;
                            }
                            int slot = IntegerArgumentType.getInteger(context, "numero");
                            ConfigManager.get().reservedHotbarSlot = slot;
                            ConfigManager.save();
                            context.getSource().sendFeedback(class_2561.method_43470("Manos D3socupadas: slot reservado = " + slot));
                            return 1;
                        })))
                .then(ClientCommandManager.literal("estacionamiento")
                    .then(ClientCommandManager.literal("arriba")
                        .executes(context -> {
                            if (MANAGER.isActive()) {
                                context.getSource().sendError(class_2561.method_43470("Desactiva Mano Libre antes de cambiar el estacionamiento."));
                                return 0;
                            }
                            // Only the flag changes; fixedParkingRow and fixedParkingColumn keep
                            // their values in the file.
                            ConfigManager.get().useFixedParkingSlot = false;
                            ConfigManager.save();
                            context.getSource().sendFeedback(class_2561.method_43470("Manos D3socupadas: estacionamiento preferido = encima del slot reservado"));
                            return 1;
                        }))
                    .then(ClientCommandManager.literal("fijo")
                        .then(ClientCommandManager.argument("fila", IntegerArgumentType.integer(1, 3))
                            .then(ClientCommandManager.argument("columna", IntegerArgumentType.integer(1, 9))
                                .executes(context -> {
                                    if (MANAGER.isActive()) {
                                        context.getSource().sendError(class_2561.method_43470("Desactiva Mano Libre antes de cambiar el estacionamiento."));
                                        return 0;
                                    }
                                    int row = IntegerArgumentType.getInteger(context, "fila");
                                    int column = IntegerArgumentType.getInteger(context, "columna");
                                    ConfigManager.get().useFixedParkingSlot = true;
                                    ConfigManager.get().fixedParkingRow = row;
                                    ConfigManager.get().fixedParkingColumn = column;
                                    ConfigManager.save();
                                    context.getSource().sendFeedback(class_2561.method_43470("Manos D3socupadas: estacionamiento preferido = F" + row + "-C" + column));
                                    return 1;
                                })))))
                .then(ClientCommandManager.literal("hud")
                    .then(ClientCommandManager.argument("valor", BoolArgumentType.bool())
                        .executes(context -> {
                            // hud has no active-state guard; the HUD callback reads the flag each
                            // frame, so the label appears or disappears at once.
                            boolean value = BoolArgumentType.getBool(context, "valor");
                            ConfigManager.get().showHudIndicator = value;
                            ConfigManager.save();
                            context.getSource().sendFeedback(class_2561.method_43470("Manos D3socupadas: indicador HUD = " + value));
                            return 1;
                        })))
                .then(ClientCommandManager.literal("mensajes")
                    .then(ClientCommandManager.argument("valor", BoolArgumentType.bool())
                        .executes(context -> {
                            boolean value = BoolArgumentType.getBool(context, "valor");
                            // Also gates the manager's failure messages, not only the activation
                            // banner.
                            ConfigManager.get().showActionBarMessages = value;
                            ConfigManager.save();
                            context.getSource().sendFeedback(class_2561.method_43470("Manos D3socupadas: mensajes = " + value));
                            return 1;
                        })))
                .then(ClientCommandManager.literal("volver")
                    .then(ClientCommandManager.argument("valor", BoolArgumentType.bool())
                        .executes(context -> {
                            boolean value = BoolArgumentType.getBool(context, "valor");
                            // Read at deactivation time, so changing it while active changes where
                            // the next restore leaves the selection.
                            ConfigManager.get().returnToPreviousSlot = value;
                            ConfigManager.save();
                            context.getSource().sendFeedback(class_2561.method_43470("Manos D3socupadas: volver al slot anterior = " + value));
                            return 1;
                        })))
                .then(ClientCommandManager.literal("alternativo")
                    .then(ClientCommandManager.argument("valor", BoolArgumentType.bool())
                        .executes(context -> {
                            boolean value = BoolArgumentType.getBool(context, "valor");
                            // Read only during activation when the preferred parking cell is
                            // occupied, so a change made while active affects the next activation.
                            ConfigManager.get().searchAlternativeParking = value;
                            ConfigManager.save();
                            context.getSource().sendFeedback(class_2561.method_43470("Manos D3socupadas: buscar estacionamiento alternativo = " + value));
                            return 1;
                        })))
                .then(ClientCommandManager.literal("recargar")
                    .executes(context -> {
                        // Reload is refused while active; load replaces the config object and
                        // rewrites the file.
                        if (MANAGER.isActive()) {
                            context.getSource().sendError(class_2561.method_43470("Desactiva Mano Libre antes de recargar la configuración."));
                            return 0;
                        }
                        ConfigManager.load();
                        context.getSource().sendFeedback(class_2561.method_43470("Configuración recargada desde " + ConfigManager.path()));
                        return 1;
                    }))
                .then(ClientCommandManager.literal("estado")
                    .executes(context -> {
                        sendStatus(context.getSource());
                        return 1;
                    }))
        ));
    }

    /**
     * Builds one line from the live config; parking shows "encima" when the fixed slot is off,
     * otherwise for example row 3 column 5 prints "F3-C5".
     */
    private static void sendStatus(FabricClientCommandSource source) {
        D3ManoLibreConfig c = ConfigManager.get();
        source.sendFeedback(class_2561.method_43470(
            "Manos D3socupadas | activo=" + MANAGER.isActive()
                + " | slot=" + c.reservedHotbarSlot
                + " | estacionamiento=" + (c.useFixedParkingSlot ? "F" + c.fixedParkingRow + "-C" + c.fixedParkingColumn : "encima")
                + " | alternativo=" + c.searchAlternativeParking
                + " | volver=" + c.returnToPreviousSlot
                + " | HUD=" + c.showHudIndicator
                + " | mensajes=" + c.showActionBarMessages
        ));
    }
}
