// Stand-in for Minecraft's Text (intermediary class_2561): literal text, or a translation key resolved
// from the mod's own lang file (a missing key shows as the key itself).
package net.minecraft;

import com.google.gson.Gson;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.IllegalFormatException;
import java.util.Locale;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;

public final class class_2561 {
    private static Map<String, String> language;
    private final String text;
    private final boolean translatable;
    private final Object[] args;

    private class_2561(String text, boolean translatable, Object[] args) {
        this.text = text;
        this.translatable = translatable;
        this.args = args;
    }

    public static class_2561 method_43470(String text) {
        return new class_2561(text, false, new Object[0]);
    }

    public static class_2561 method_43471(String key) {
        return new class_2561(key, true, new Object[0]);
    }

    public static class_2561 method_43469(String key, Object... args) {
        return new class_2561(key, true, args);
    }

    public String getString() {
        if (!translatable) return text;
        String template = language().getOrDefault(text, text);
        Object[] values = Arrays.stream(args).map(a -> a instanceof class_2561 t ? t.getString() : a).toArray();
        try {
            // Any Java conversion such as %d works here; vanilla translations accept only %s, %1$s
            // and %%.
            return String.format(Locale.ROOT, template, values);
        } catch (IllegalFormatException e) {
            return template;
        }
    }

    @Override
    public String toString() {
        return getString();
    }

    @SuppressWarnings("unchecked")
    private static Map<String, String> language() {
        if (language == null) {
            // Only the mod's en_us file is read, whatever language is chosen, unlike vanilla,
            // which merges every loaded pack's files.
            String path = "assets/" + FabricLoader.getInstance().getModId() + "/lang/en_us.json";
            try (InputStream in = ClassLoader.getSystemResourceAsStream(path)) {
                language = in == null ? new HashMap<>()
                        : new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Map.class);
            } catch (java.io.IOException e) {
                language = new HashMap<>();
            }
        }
        return language;
    }
}
