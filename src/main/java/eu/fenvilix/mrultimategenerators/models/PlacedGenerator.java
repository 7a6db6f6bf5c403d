/*
 * Tracks one generator placed in the world: its location and owner, which stay fixed, and its type
 * id, countdown, corrupted flag and level, which can change. A snapshot of the corrupted flag and
 * the level lets callers find out whether either has changed since the last sync. hasStateChanged
 * reports a difference, and syncState takes a new snapshot.
 */
package eu.fenvilix.mrultimategenerators.models;

import java.util.UUID;

import org.bukkit.Location;

public class PlacedGenerator {
    private final Location location;
    private String generatorTypeId;
    private final UUID owner;
    private int timeLeft;
    private boolean corrupted;
    private int level;
    
    /**
     * The transient keyword only keeps these fields out of Java serialization. They hold the
     * values from the last sync, not the saved state.
     */
    private transient boolean lastCorruptedState;
    private transient int lastLevelState;

    public PlacedGenerator(Location location, String generatorTypeId, UUID owner, int timeLeft, boolean corrupted, int level) {
        this.location = location;
        this.generatorTypeId = generatorTypeId;
        this.owner = owner;
        this.timeLeft = timeLeft;
        this.corrupted = corrupted;
        this.level = level;
        // The snapshot starts equal to the given values, so a new instance reports no change.
        this.lastCorruptedState = corrupted;
        this.lastLevelState = level;
    }

    /**
     * Only the corrupted flag and the level are compared, so changing the time left or the type id
     * never makes this true. For example, level 1 followed by setLevel(2) gives true until
     * syncState is called, and setLevel(1) before that gives false again.
     */
    public boolean hasStateChanged() {
        return corrupted != lastCorruptedState || level != lastLevelState;
    }

    /**
     * Call this after acting on a detected change, or hasStateChanged keeps returning true.
     */
    public void syncState() {
        this.lastCorruptedState = corrupted;
        this.lastLevelState = level;
    }


    public Location getLocation() { return location; }
    public String getGeneratorTypeId() { return generatorTypeId; }
    public void setGeneratorTypeId(String generatorTypeId) { this.generatorTypeId = generatorTypeId; }
    public UUID getOwner() { return owner; }
    public int getTimeLeft() { return timeLeft; }
    public void setTimeLeft(int timeLeft) { this.timeLeft = timeLeft; }
    public boolean isCorrupted() { return corrupted; }
    public void setCorrupted(boolean corrupted) { this.corrupted = corrupted; }
    public int getLevel() { return level; }
    public void setLevel(int level) { this.level = level; }
}
