// Stand-in for the Bukkit API (the Minecraft server is the host): boss bar styles.
package org.bukkit.boss;

public enum BarStyle {
    SOLID, SEGMENTED_6, SEGMENTED_10, SEGMENTED_12, SEGMENTED_20
}
