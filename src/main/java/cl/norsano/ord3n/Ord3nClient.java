/*
 * Loads the module config, registers an F7 key binding, and on every end of a client tick advances
 * ChestMarkerManager and TransferProgressHud before handling key presses.
 */
package cl.norsano.ord3n;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;

import org.lwjgl.glfw.GLFW;

public final class Ord3nClient implements ClientModInitializer {
    private static class_304 configKey;

    @Override
    public void onInitializeClient() {
        Ord3nConfig.load();
        configKey = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.ord3n.config", class_3675.class_307.field_1668,
                GLFW.GLFW_KEY_F7, "category.ord3n"));

        ClientTickEvents.END_CLIENT_TICK.register(Ord3nClient::tick);
    }

    private static void tick(class_310 client) {
        ChestMarkerManager.tick(client);
        TransferProgressHud.tick(client);
        // Drains every queued press; the config screen opens only while client.field_1755 is null,
        // so several presses in one tick open it only once.
        while (configKey.method_1436()) {
            if (client.field_1755 == null) client.method_1507(new Ord3nConfigScreen(null));
        }
    }
}
