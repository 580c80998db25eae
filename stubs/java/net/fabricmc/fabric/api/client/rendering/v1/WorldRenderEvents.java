// Stand-in for Fabric API's WorldRenderEvents: a printed frame fires AFTER_ENTITIES.
package net.fabricmc.fabric.api.client.rendering.v1;

import java.util.function.Consumer;

import net.fabricmc.fabric.api.event.Event;

public final class WorldRenderEvents {
    public static final Event<Consumer<WorldRenderContext>> AFTER_ENTITIES = new Event<>();

    private WorldRenderEvents() {}
}
