// Stand-in for the Bukkit API (the Minecraft server is the host): an event that a listener may cancel.
package org.bukkit.event;

public interface Cancellable {
    boolean isCancelled();

    void setCancelled(boolean cancel);
}
