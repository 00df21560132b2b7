// Stand-in for Paper's BukkitScheduler.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

/**
 * Declares only the repeating-task method, unlike Paper's BukkitScheduler, which has many more.
 */
public interface BukkitScheduler {

    BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period);
}
