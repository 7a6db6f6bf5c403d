// Stand-in for the Bukkit API (the Minecraft server is the host): something in a world, with persistent data and metadata.
package org.bukkit.entity;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.persistence.PersistentDataContainer;

public abstract class Entity {
    private final EntityType type;
    private final Location location;
    private final PersistentDataContainer data = new PersistentDataContainer();
    private final Map<String, Object> metadata = new HashMap<>();
    private boolean valid = true;

    protected Entity(EntityType type, Location location) {
        this.type = type;
        this.location = location;
    }

    public EntityType getType() { return type; }
    public Location getLocation() { return location.clone(); }
    public World getWorld() { return location.getWorld(); }
    public PersistentDataContainer getPersistentDataContainer() { return data; }
    public boolean isValid() { return valid; }

    public void remove() {
        valid = false;
    }

    /**
     * Keeps one value per key, and a second call replaces it, whereas the server keeps a list of
     * values per key, one for each owning plugin.
     */
    public void setMetadata(String key, Object value) {
        metadata.put(key, value);
    }

    public boolean hasMetadata(String key) {
        return metadata.containsKey(key);
    }
}
