// Stand-in for Forge 47: only the members this project calls.
package net.minecraftforge.fml.event.lifecycle;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.ModWorkManager;

public class ParallelDispatchEvent extends Event {
    /** Runs the work later on the game thread, when the host runs ModWorkManager's queue. */
    public void enqueueWork(Runnable work) {
        ModWorkManager.enqueue(work);
    }
}
