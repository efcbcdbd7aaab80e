// Stand-in for Forge 47: only the members this project calls and what the example host needs.
package net.minecraftforge.event.server;

import net.minecraftforge.eventbus.api.Event;

public class ServerStoppingEvent extends Event {
}
