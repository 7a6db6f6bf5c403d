// Stand-in for the Bukkit API (the Minecraft server is the host): something that listeners hear about.
package org.bukkit.event;

public abstract class Event {
    public String getEventName() {
        return getClass().getSimpleName();
    }
}
