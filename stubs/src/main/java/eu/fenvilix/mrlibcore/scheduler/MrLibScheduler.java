// Stand-in for the core library's scheduler, written from its callers: repeating tasks on the server's scheduler.
package eu.fenvilix.mrlibcore.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitTask;

public final class MrLibScheduler {
    private MrLibScheduler() {
    }

    public static MrLibTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        return new MrLibTask(Bukkit.getScheduler().runTaskTimer(plugin, task, delay, period));
    }

    public static class MrLibTask {
        private final BukkitTask task;

        MrLibTask(BukkitTask task) {
            this.task = task;
        }

        public void cancel() {
            task.cancel();
        }
    }
}
