// Stand-in for Fabric API's FabricClientCommandSource: feedback and errors go to the chat output.
package net.fabricmc.fabric.api.client.command.v2;

import net.minecraft.class_2561;
import net.minecraft.client.main.Main;

public final class FabricClientCommandSource {
    public void sendFeedback(class_2561 message) {
        Main.print("[chat] " + message.getString());
    }

    public void sendError(class_2561 message) {
        Main.print("[chat error] " + message.getString());
    }
}
