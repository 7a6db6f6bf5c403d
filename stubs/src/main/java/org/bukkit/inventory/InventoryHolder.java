// Stand-in for the Bukkit API (the Minecraft server is the host): what owns an inventory, such as a menu.
package org.bukkit.inventory;

public interface InventoryHolder {
    Inventory getInventory();
}
