// Stand-in for Minecraft's Blocks (intermediary class_2246): the blocks the host's world can hold.
package net.minecraft;

import java.util.List;

public final class class_2246 {
    public static final class_2248 AIR = new class_2248("air", "Air", 0, false, null);
    public static final List<class_2248> ALL = List.of(AIR,
            new class_2248("stone", "Stone", 0, false, null),
            new class_2281(),
            new class_3708(),
            new class_2480(),
            new class_2248("hopper", "Hopper", 5, false, null));

    private class_2246() {}

    public static class_2248 byId(String id) {
        return ALL.stream().filter(block -> block.id.equals(id)).findFirst().orElseThrow();
    }
}
