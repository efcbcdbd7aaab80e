// Stand-in for Forge 47: only the members this project calls and what the example host needs.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    /** An instance: its non-static @SubscribeEvent methods; a Class: its static ones. */
    void register(Object target);

    <T extends Event> void addListener(Consumer<T> consumer);

    <T extends Event> void addListener(Class<T> eventType, Consumer<T> consumer);

    /** True when a @Cancelable event ended cancelled. */
    boolean post(Event event);
}
