// Stand-in for Minecraft's KeybindsScreen (intermediary class_6599): lists every registered key binding
// with its translated name, category and key; ESC goes back to the parent screen.
package net.minecraft;

public class class_6599 extends class_437 {
    private final class_437 parent;

    public class_6599(class_437 parent, class_315 options) {
        super(class_2561.method_43470("Controles"));
        this.parent = parent;
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_27534(field_22793, field_22785, field_22789 / 2, 8, 0xFFFFFF);
        int y = 24;
        for (class_304 binding : class_304.ALL) {
            context.method_25303(field_22793, class_2561.method_43471(binding.category).getString() + " | "
                    + class_2561.method_43471(binding.translationKey).getString() + ": "
                    + class_3675.keyName(binding.code), 20, y, 0xFFFFFF);
            y += 12;
        }
    }

    @Override
    public void method_25419() {
        field_22787.method_1507(parent);
    }
}
