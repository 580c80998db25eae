// Stand-in for Minecraft's VertexConsumerProvider (intermediary class_4597): one lines buffer.
package net.minecraft;

public class class_4597 {
    private final class_4588 lines;

    public class_4597(class_4588 lines) {
        this.lines = lines;
    }

    public class_4588 getBuffer(class_1921 layer) {
        return lines;
    }
}
