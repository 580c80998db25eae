// Stand-in for Minecraft's InputUtil (intermediary class_3675): key types, and key names for the host.
package net.minecraft;

import java.util.Map;

public final class class_3675 {
    private static final Map<String, Integer> NAMED = Map.of(
            "ESC", 256, "ENTER", 257, "BACKSPACE", 259, "CAPS_LOCK", 280, "Ñ", 59);

    private class_3675() {}

    public enum class_307 {
        field_1668
    }

    /** A key by name (F7, O, CAPS_LOCK, ESC, Ñ) or by GLFW code. */
    public static int keyCode(String name) {
        // Not in InputUtil; GLFW F1 is 290, so F7 gives 296.
        String upper = name.toUpperCase(java.util.Locale.ROOT);
        if (NAMED.containsKey(upper)) return NAMED.get(upper);
        if (upper.matches("F\\d+")) return 289 + Integer.parseInt(upper.substring(1));
        if (upper.length() == 1) return upper.charAt(0);
        return Integer.parseInt(name);
    }

    public static String keyName(int code) {
        for (Map.Entry<String, Integer> entry : NAMED.entrySet()) {
            if (entry.getValue() == code) return entry.getKey();
        }
        return code >= 290 && code <= 314 ? "F" + (code - 289) : String.valueOf((char) code);
    }
}
