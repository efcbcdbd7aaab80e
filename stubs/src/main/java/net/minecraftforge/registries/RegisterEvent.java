// Stand-in for Forge 47: only the members this project calls and what the example host needs.
package net.minecraftforge.registries;

import net.minecraftforge.eventbus.api.Event;

/** Posted by the host on each mod bus; every DeferredRegister listening there then creates and registers its entries. */
public class RegisterEvent extends Event {
}
