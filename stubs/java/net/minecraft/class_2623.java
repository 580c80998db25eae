// Stand-in for Minecraft's BlockEventS2CPacket (intermediary class_2623): a chest lid opening.
package net.minecraft;

public class class_2623 {
    private final class_2338 pos;

    public class_2623(class_2338 pos) {
        this.pos = pos;
    }

    public class_2338 method_11298() {
        return pos;
    }
}
