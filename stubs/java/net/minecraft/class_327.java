// Stand-in for Minecraft's TextRenderer (intermediary class_327): every character is 6 pixels wide.
package net.minecraft;

public class class_327 {
    public int method_27525(class_2561 text) {
        return width(text.getString());
    }

    public int width(String text) {
        return text.length() * 6;
    }

    public String method_27523(String text, int maxWidth) {
        return width(text) <= maxWidth ? text : text.substring(0, Math.max(0, maxWidth / 6));
    }
}
