// Stand-in for the Bukkit API (the Minecraft server is the host): the enchantments that the plugin names.
package org.bukkit.enchantments;

public final class Enchantment {
    public static final Enchantment LUCK = new Enchantment("luck_of_the_sea");

    private final String key;

    private Enchantment(String key) {
        this.key = key;
    }

    @Override
    public String toString() {
        return key;
    }
}
