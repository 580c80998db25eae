// Stand-in for Minecraft's ClientPlayerEntity (intermediary class_746): messages are printed, and
// closing a handled screen also closes the screen.
package net.minecraft;

import net.minecraft.client.main.Main;

public class class_746 extends class_1657 {
    private final class_310 client;

    public class_746(class_310 client, class_1661 inventory) {
        super(inventory);
        this.client = client;
    }

    @Override
    public void method_7346() {
        super.method_7346();
        client.method_1507(null);
    }

    @Override
    public void method_7353(class_2561 message, boolean overlay) {
        Main.print((overlay ? "[action bar] " : "[chat] ") + message.getString());
    }
}
