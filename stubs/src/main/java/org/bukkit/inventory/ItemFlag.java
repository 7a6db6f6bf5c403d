// Stand-in for the Bukkit API (the Minecraft server is the host): flags that hide parts of an item's tooltip.
package org.bukkit.inventory;

public enum ItemFlag {
    HIDE_ENCHANTS
}
