// Stand-in for the Bukkit API (the Minecraft server is the host): the order in which handlers run, lowest first.
package org.bukkit.event;

public enum EventPriority {
    LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR
}
