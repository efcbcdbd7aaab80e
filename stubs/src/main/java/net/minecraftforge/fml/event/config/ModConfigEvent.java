// Stand-in for Forge 47: only the members this project calls.
package net.minecraftforge.fml.event.config;

import net.minecraftforge.eventbus.api.Event;

public class ModConfigEvent extends Event {
    public static class Loading extends ModConfigEvent {
    }
}
