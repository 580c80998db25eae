// Stand-in for Minecraft's DrawContext (intermediary class_332): nothing is rendered; every draw call
// is written out as a text line (text with its position, fills with colour, items).
package net.minecraft;

import net.minecraft.client.main.Main;

public class class_332 {
    private final int width;
    private final int height;

    public class_332(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int method_51421() {
        return width;
    }

    public int method_51443() {
        return height;
    }

    public void line(String drawn) {
        Main.print("  " + drawn);
    }

    public void method_27534(class_327 textRenderer, class_2561 text, int centerX, int y, int color) {
        method_25300(textRenderer, text.getString(), centerX, y, color);
    }

    public void method_25300(class_327 textRenderer, String text, int centerX, int y, int color) {
        method_25303(textRenderer, text, centerX - textRenderer.width(text) / 2, y, color);
    }

    public void method_27535(class_327 textRenderer, class_2561 text, int x, int y, int color) {
        method_25303(textRenderer, text.getString(), x, y, color);
    }

    /**
     * This prints the same line with or without a shadow, while DrawContext draws a shadow for its
     * WithShadow variants.
     */
    public void method_25303(class_327 textRenderer, String text, int x, int y, int color) {
        line("text \"" + text + "\" " + x + "," + y + " " + hex(color));
    }

    /**
     * Corners are printed as given, while DrawContext swaps reversed corners before filling.
     */
    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        line("fill " + x1 + "," + y1 + " " + x2 + "," + y2 + " " + hex(color));
    }

    public void method_49601(int x, int y, int width, int height, int color) {
        line("border " + x + "," + y + " " + width + "x" + height + " " + hex(color));
    }

    public void method_51427(class_1799 stack, int x, int y) {
        if (!stack.method_7960()) line("item " + stack + " " + x + "," + y);
    }

    /** The count is already written with the item. */
    public void method_51431(class_327 textRenderer, class_1799 stack, int x, int y) {
    }

    /**
     * Only the item name is written, where DrawContext draws the full tooltip.
     */
    public void method_51446(class_327 textRenderer, class_1799 stack, int x, int y) {
        line("tooltip \"" + stack.method_7964().getString() + "\" " + x + "," + y);
    }

    private static String hex(int color) {
        return String.format("#%06X", color);
    }
}
