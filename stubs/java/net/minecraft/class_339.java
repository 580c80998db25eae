// Stand-in for Minecraft's ClickableWidget (intermediary class_339): a box on a screen.
package net.minecraft;

/**
 * Has fixed bounds and a plain text render; unlike the game's widget, a click ignores visibility
 * and plays no sound.
 */
public abstract class class_339 {
    protected final int x;
    protected final int y;
    protected final int width;
    protected final int height;
    protected final class_2561 message;
    public boolean field_22763 = true;

    protected class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    /** A left click on an active widget under the mouse. */
    public boolean method_25402(double mouseX, double mouseY, int button) {
        if (!field_22763 || button != 0 || mouseX < x || mouseY < y || mouseX >= x + width || mouseY >= y + height) {
            return false;
        }
        onClick();
        return true;
    }

    protected void onClick() {
    }

    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        return false;
    }

    public boolean method_25400(char chr, int modifiers) {
        return false;
    }

    public abstract void render(class_332 context);

    protected String bounds() {
        return x + "," + y + " " + width + "x" + height;
    }
}
