// Stand-in for Minecraft's Registry (intermediary class_2378): entries by identifier, in registration order.
package net.minecraft;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public final class class_2378<T> implements Iterable<T> {
    private final Map<class_2960, T> entries = new LinkedHashMap<>();

    public T register(String path, T value) {
        entries.put(new class_2960("minecraft", path), value);
        return value;
    }

    /** The entry of an id such as {@code stone} or {@code minecraft:stone}, or null. */
    public T get(String id) {
        return entries.get(new class_2960("minecraft", id.substring(id.indexOf(':') + 1)));
    }

    public class_2960 method_10221(T value) {
        for (Map.Entry<class_2960, T> entry : entries.entrySet()) {
            if (entry.getValue() == value) return entry.getKey();
        }
        return null;
    }

    @Override
    public Iterator<T> iterator() {
        return entries.values().iterator();
    }
}
