// Stand-in for Fabric API's ClientPlayConnectionEvents: leaving the world fires DISCONNECT.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.function.BiConsumer;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_310;
import net.minecraft.class_634;

public final class ClientPlayConnectionEvents {
    public static final Event<BiConsumer<class_634, class_310>> DISCONNECT = new Event<>();

    private ClientPlayConnectionEvents() {}
}
