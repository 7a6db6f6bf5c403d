// Stand-in for the Bukkit API (the Minecraft server is the host): the kinds of entity that the stand-in world holds.
package org.bukkit.entity;

public enum EntityType {
    ITEM, TEXT_DISPLAY, ARMOR_STAND, PLAYER
}
