// Stand-in for Minecraft's ClientWorld (intermediary class_638): block states and block entities by position.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_638 {
    private static final class_2680 AIR = new class_2680(class_2246.AIR, Map.of());
    private final Map<class_2338, class_2680> states = new HashMap<>();
    private final Map<class_2338, class_2586> blockEntities = new HashMap<>();

    public class_2680 method_8320(class_2338 pos) {
        return states.getOrDefault(pos, AIR);
    }

    public class_2586 method_8321(class_2338 pos) {
        return blockEntities.get(pos);
    }

    /**
     * Each call replaces the block entity with an empty one, while Minecraft keeps it when the
     * block stays the same.
     */
    public void setBlock(class_2338 pos, class_2680 state) {
        states.put(pos, state);
        blockEntities.remove(pos);
        if (state.method_26204().slots > 0) blockEntities.put(pos, new class_2624(pos, state.method_26204()));
    }
}
