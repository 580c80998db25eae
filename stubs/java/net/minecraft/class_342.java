// Stand-in for Minecraft's TextFieldWidget (intermediary class_342): typed characters, backspace, listener.
package net.minecraft;

import java.util.function.Consumer;

/**
 * Unlike the game's text field, appends each typed character at the end, with no cursor,
 * selection, character check or length cap.
 */
public class class_342 extends class_339 {
    private String text = "";
    private class_2561 placeholder;
    private Consumer<String> listener;

    public class_342(class_327 textRenderer, int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
    }

    public void method_47404(class_2561 placeholder) {
        this.placeholder = placeholder;
    }

    public void method_1863(Consumer<String> listener) {
        this.listener = listener;
    }

    public void method_1852(String text) {
        this.text = text;
        if (listener != null) listener.accept(text);
    }

    public String method_1882() {
        return text;
    }

    @Override
    public boolean method_25400(char chr, int modifiers) {
        method_1852(text + chr);
        return true;
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (keyCode != 259 || text.isEmpty()) return false;
        method_1852(text.substring(0, text.length() - 1));
        return true;
    }

    @Override
    public void render(class_332 context) {
        String shown = text.isEmpty() && placeholder != null ? "(" + placeholder.getString() + ")" : text;
        context.line("field \"" + shown + "\" " + bounds());
    }
}
