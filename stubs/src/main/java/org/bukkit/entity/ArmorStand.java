// Stand-in for the Bukkit API (the Minecraft server is the host): an armor stand, as older holograms use.
package org.bukkit.entity;

import org.bukkit.Location;

public class ArmorStand extends Entity {
    public ArmorStand(Location location) {
        super(EntityType.ARMOR_STAND, location);
    }
}
