/*
 * Registers three key bindings when the client mod initializes and exposes matcher methods that
 * take a key code and scan code. The bindings live in static fields, so each matcher returns false
 * until onInitializeClient has run.
 */
package cl.welvonor.rowswapper;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_304;
import net.minecraft.class_3675;

import org.lwjgl.glfw.GLFW;

public final class RowSwapperClient implements ClientModInitializer {
    public static final String MOD_ID = "row_swapper";
    private static class_304 toggleKey;
    private static class_304 blockKey;
    private static class_304 transferKey;

    @Override
    public void onInitializeClient() {
        // Each binding starts on a GLFW key (L here, K and semicolon below) under one category;
        // the name strings are translation keys.
        toggleKey = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.ord3n.intercambiador",
                class_3675.class_307.field_1668,
                GLFW.GLFW_KEY_L,
                "category.ord3n"
        ));
        blockKey = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.ord3n.seleccion_bloque",
                class_3675.class_307.field_1668,
                GLFW.GLFW_KEY_K,
                "category.ord3n"
        ));
        transferKey = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.ord3n.transferir_cofre",
                class_3675.class_307.field_1668,
                GLFW.GLFW_KEY_SEMICOLON, // Ñ
                "category.ord3n"
        ));
    }

    /**
     * Delegates to the binding's method_1417; the null check covers calls made before
     * initialization.
     */
    public static boolean matchesToggleKey(int keyCode, int scanCode) {
        return toggleKey != null && toggleKey.method_1417(keyCode, scanCode);
    }

    public static boolean matchesBlockKey(int keyCode, int scanCode) {
        return blockKey != null && blockKey.method_1417(keyCode, scanCode);
    }

    public static boolean matchesTransferKey(int keyCode, int scanCode) {
        return transferKey != null && transferKey.method_1417(keyCode, scanCode);
    }
}
