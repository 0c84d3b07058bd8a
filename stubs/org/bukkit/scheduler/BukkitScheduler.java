// Stand-in for the Paper server API, so FightBot builds and runs without a server; not the real class.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

/** Runs tasks when the host ticks; a delay of 0 means the next tick. */
public class BukkitScheduler {
    private final List<BukkitTask> tasks = new ArrayList<>();
    private long currentTick;

    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        BukkitTask t = new BukkitTask(task, currentTick + Math.max(1, delay), period);
        tasks.add(t);
        return t;
    }

    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        return runTaskTimer(plugin, task, delay, 0);
    }

    /** The host's part: one server tick. */
    public void tick() {
        currentTick++;
        for (BukkitTask t : new ArrayList<>(tasks)) {
            if (t.isCancelled() || t.nextRun > currentTick) continue;
            // A period of 0 runs once here, whereas Bukkit repeats it every tick.
            if (t.period > 0) t.nextRun += t.period;
            else t.cancel();
            t.task.run();
        }
        tasks.removeIf(BukkitTask::isCancelled);
    }
}
