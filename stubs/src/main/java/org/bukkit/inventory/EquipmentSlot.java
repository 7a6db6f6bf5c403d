// Stand-in for the Bukkit API (the Minecraft server is the host): the hand that an interaction came from.
package org.bukkit.inventory;

public enum EquipmentSlot {
    HAND, OFF_HAND
}
