// Stand-in for the Bukkit API (the Minecraft server is the host): a holder of @EventHandler methods.
package org.bukkit.event;

public interface Listener {
}
