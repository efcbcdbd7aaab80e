// Stand-in for Forge 47: only the members this project calls and what the example host needs.
package net.minecraftforge.fml;

import java.util.ArrayDeque;
import java.util.Deque;

/** The one game thread's task queue: setup work and network packets wait here until the host runs them. */
public class ModWorkManager {
    private static final Deque<Runnable> QUEUE = new ArrayDeque<>();
    private static boolean running;

    public static void enqueue(Runnable task) {
        QUEUE.add(task);
    }

    /** Runs queued tasks, also those added meanwhile, until none is left. A nested call leaves the work to the outer one. */
    public static void runPending() {
        if (running) return;
        running = true;
        try {
            Runnable task;
            while ((task = QUEUE.poll()) != null) task.run();
        } finally {
            running = false;
        }
    }
}
