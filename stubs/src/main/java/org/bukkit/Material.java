// Stand-in for the Bukkit API (the Minecraft server is the host): the materials that the plugin and its files name.
package org.bukkit;

import java.util.Locale;

public enum Material {
    AIR, STONE, COBBLESTONE, WHEAT, HAY_BLOCK, IRON_BLOCK, IRON_INGOT, GOLD_INGOT, GOLD_NUGGET, DIAMOND, EMERALD,
    BEACON, POTION, ANVIL, BOOK, EXPERIENCE_BOTTLE, HOPPER, BARRIER, ARROW,
    BLAZE_POWDER, GRAY_STAINED_GLASS_PANE, BLACK_STAINED_GLASS_PANE;

    /** The material of a name such as "hay_block" or "minecraft:hay_block", or null. */
    public static Material matchMaterial(String name) {
        String key = name.toUpperCase(Locale.ROOT).replace("MINECRAFT:", "").replaceAll("\\s+", "_");
        try {
            return valueOf(key);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
