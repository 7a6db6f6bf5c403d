// Stand-in for the Bukkit API (the Minecraft server is the host): tasks run on ticks, and time moves only
// when the server ticks; an asynchronous task runs at once, before the call returns.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
    private final List<BukkitTask> tasks = new ArrayList<>();
    private long currentTick;
    private int nextId = 1;

    public BukkitTask runTask(Plugin plugin, Runnable task) {
        return schedule(plugin, task, 1, 0);
    }

    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        return schedule(plugin, task, delay, Math.max(1, period));
    }

    public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) {
        BukkitTask scheduled = new BukkitTask(nextId++, plugin, task, currentTick, 0);
        run(scheduled);
        scheduled.cancel();
        return scheduled;
    }

    private BukkitTask schedule(Plugin plugin, Runnable task, long delay, long period) {
        BukkitTask scheduled = new BukkitTask(nextId++, plugin, task, currentTick + Math.max(1, delay), period);
        tasks.add(scheduled);
        return scheduled;
    }

    public void cancelTasks(Plugin plugin) {
        for (BukkitTask task : tasks) {
            if (task.getOwner() == plugin) task.cancel();
        }
    }

    /** One server tick: runs each task that is due, then reschedules the repeating ones. */
    public void tick() {
        currentTick++;
        for (BukkitTask task : new ArrayList<>(tasks)) {
            if (task.isCancelled() || task.nextRun > currentTick) continue;
            run(task);
            if (task.period > 0) task.nextRun += task.period;
            else task.cancel();
        }
        tasks.removeIf(BukkitTask::isCancelled);
    }

    private void run(BukkitTask task) {
        try {
            task.task.run();
        } catch (Throwable t) {
            Bukkit.getLogger().log(Level.WARNING, "Task #" + task.getTaskId() + " for " + task.getOwner().getName() + " generated an exception", t);
        }
    }
}
