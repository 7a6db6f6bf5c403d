// Stand-in for the Bukkit API (the Minecraft server is the host): a dropped item stack.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;

public class Item extends Entity {
    private final ItemStack item;
    private Vector velocity = new Vector(0, 0, 0);

    public Item(Location location, ItemStack item) {
        super(EntityType.ITEM, location);
        this.item = item;
    }

    public ItemStack getItemStack() { return item; }
    public Vector getVelocity() { return velocity; }
    public void setVelocity(Vector velocity) { this.velocity = velocity; }
}
