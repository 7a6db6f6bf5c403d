// Stand-in for the Bukkit API (the Minecraft server is the host): a human with an inventory and an open menu.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.PlayerInventory;

public abstract class HumanEntity extends Entity {
    private final String name;
    private final PlayerInventory inventory = new PlayerInventory();
    private Inventory openInventory;

    protected HumanEntity(String name, Location location) {
        super(EntityType.PLAYER, location);
        this.name = name;
    }

    public String getName() { return name; }
    public PlayerInventory getInventory() { return inventory; }

    /** The open menu, or null when only the player's own inventory is shown. */
    public Inventory getOpenInventory() { return openInventory; }

    public void openInventory(Inventory inventory) {
        this.openInventory = inventory;
    }

    public void closeInventory() {
        this.openInventory = null;
    }
}
