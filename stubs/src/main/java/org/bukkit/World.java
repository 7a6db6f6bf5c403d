// Stand-in for the Bukkit API (the Minecraft server is the host): a world of blocks and entities.
package org.bukkit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

public class World {
    private final String name;
    private final Map<List<Integer>, Material> blocks = new LinkedHashMap<>();
    private final List<Entity> entities = new ArrayList<>();

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Block getBlockAt(int x, int y, int z) {
        return new Block(this, x, y, z);
    }

    /** The blocks that are not air, by their x, y, z. */
    public Map<List<Integer>, Material> getBlocks() {
        return new LinkedHashMap<>(blocks);
    }

    public Material getType(int x, int y, int z) {
        return blocks.getOrDefault(List.of(x, y, z), Material.AIR);
    }

    public void setType(int x, int y, int z, Material type) {
        if (type == Material.AIR) blocks.remove(List.of(x, y, z));
        else blocks.put(List.of(x, y, z), type);
    }

    public Item dropItem(Location location, ItemStack item) {
        return add(new Item(location.clone(), item.clone()));
    }

    /** Drops at the middle of the block, where the real server adds a small random offset. */
    public Item dropItemNaturally(Location location, ItemStack item) {
        return dropItem(new Location(this, location.getBlockX() + 0.5, location.getBlockY() + 0.5, location.getBlockZ() + 0.5), item);
    }

    public <T extends Entity> T spawn(Location location, Class<T> type) {
        try {
            return add(type.getConstructor(Location.class).newInstance(location.clone()));
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot spawn " + type.getSimpleName(), e);
        }
    }

    private <T extends Entity> T add(T entity) {
        entities.add(entity);
        return entity;
    }

    public List<Entity> getEntities() {
        entities.removeIf(e -> !e.isValid());
        return new ArrayList<>(entities);
    }

    /**
     * Tests only each entity's position against the box, whereas the server tests each entity's
     * bounding box, so an entity whose body reaches into the box while its position lies outside
     * is missed here.
     */
    public Collection<Entity> getNearbyEntities(Location location, double x, double y, double z) {
        List<Entity> near = new ArrayList<>();
        for (Entity e : getEntities()) {
            Location l = e.getLocation();
            if (Math.abs(l.getX() - location.getX()) <= x && Math.abs(l.getY() - location.getY()) <= y
                    && Math.abs(l.getZ() - location.getZ()) <= z) near.add(e);
        }
        return near;
    }
}
