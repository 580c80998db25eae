// Stand-in for Minecraft's Screen (intermediary class_437): children, clicks, keys and typing go to it.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps its children in add order and passes clicks, keys and typed characters to them, with no
 * tab or arrow-key navigation, unlike the game's screen.
 */
public class class_437 {
    public class_310 field_22787;
    public class_327 field_22793;
    public int field_22789;
    public int field_22790;
    public final class_2561 field_22785;
    private final List<class_339> children = new ArrayList<>();
    private class_339 focused;

    protected class_437(class_2561 title) {
        this.field_22785 = title;
    }

    /** Init with the client and the GUI size: clears the children and calls the screen's own init. */
    public final void method_25423(class_310 client, int width, int height) {
        field_22787 = client;
        field_22793 = client.field_1772;
        field_22789 = width;
        field_22790 = height;
        children.clear();
        focused = null;
        method_25426();
    }

    protected void method_25426() {
    }

    protected <T extends class_339> T method_37063(T child) {
        children.add(child);
        return child;
    }

    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        for (class_339 child : children) child.render(context);
    }

    /** The blurred background is not drawn by the stand-in. */
    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
    }

    public void method_25419() {
        field_22787.method_1507(null);
    }

    public boolean method_25421() {
        return true;
    }

    public void method_25432() {
    }

    public void method_16014(double mouseX, double mouseY) {
    }

    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        return false;
    }

    public boolean method_25402(double mouseX, double mouseY, int button) {
        for (class_339 child : children) {
            if (child.method_25402(mouseX, mouseY, button)) {
                focused = child;
                return true;
            }
        }
        return false;
    }

    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // ESC always closes here without asking method_25421, unlike the game's screen, which
        // closes only when that returns true.
        if (keyCode == 256) {
            method_25419();
            return true;
        }
        return focused != null && focused.method_25404(keyCode, scanCode, modifiers);
    }

    public boolean method_25400(char chr, int modifiers) {
        return focused != null && focused.method_25400(chr, modifiers);
    }

    protected void method_48265(class_339 element) {
        focused = element;
    }

    public void method_25395(class_339 element) {
        focused = element;
    }
}
