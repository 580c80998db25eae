// Stand-in for Minecraft's WorldRenderer (intermediary class_761): drawBox writes the box to the lines buffer.
package net.minecraft;

public final class class_761 {
    private class_761() {}

    public static void method_22982(class_4587 matrices, class_4588 lines, class_238 box,
                                    float red, float green, float blue, float alpha) {
        lines.box(box, red, green, blue, alpha);
    }
}
