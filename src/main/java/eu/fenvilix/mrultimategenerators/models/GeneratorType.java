/*
 * Describes one kind of generator: its shop data, timer, break chance, drops, hologram lines,
 * per-level settings and the item configuration used to build it. Most fields are final and set by
 * the constructor. The evolution target and its price are the only mutable state, and they change
 * only through setEvolution. Two nested value types sit inside it: a leaner drop record and a
 * level record. Inside this class the simple name GeneratorDrop means the nested type, not the
 * top-level class in the same package.
 */
package eu.fenvilix.mrultimategenerators.models;

import java.util.List;
import java.util.Map;

public class GeneratorType {
    private final String id;
    private final String name;
    private final String itemMaterial;
    private final double buyPrice;
    private final int timer;
    private final double breakChance;
    /**
     * This map holds the nested GeneratorDrop, because a member class shadows the same-named
     * top-level class in this package.
     */
    private final Map<String, GeneratorDrop> drops;
    private final List<String> hologramLines;
    /**
     * Nothing checks that an Integer key matches the level stored in its GeneratorLevel.
     */
    private final Map<Integer, GeneratorLevel> levels;
    private final boolean showInShop;
    private final org.bukkit.configuration.ConfigurationSection itemConfig;
    
    /**
     * "NONE" and 0.0 are the defaults until setEvolution is called, so a type built only through
     * the constructor reports that sentinel id and a zero price.
     */
    private String nextGeneratorId = "NONE";
    private double evolutionPrice = 0.0;

    public GeneratorType(String id, String name, String itemMaterial, double buyPrice, int timer,
                         double breakChance, Map<String, GeneratorDrop> drops,
                         List<String> hologramLines, Map<Integer, GeneratorLevel> levels,
                         boolean showInShop, org.bukkit.configuration.ConfigurationSection itemConfig) {
        this.id = id;
        this.name = name;
        this.itemMaterial = itemMaterial;
        this.buyPrice = buyPrice;
        this.timer = timer;
        this.breakChance = breakChance;
        this.drops = drops;
        this.hologramLines = hologramLines;
        this.levels = levels;
        this.showInShop = showInShop;
        this.itemConfig = itemConfig;
    }


    public String getId() { return id; }
    public String getName() { return name; }
    public String getItemMaterial() { return itemMaterial; }
    public double getBuyPrice() { return buyPrice; }
    public int getTimer() { return timer; }
    public double getBreakChance() { return breakChance; }
    /**
     * The stored map and list are returned as they are, so a caller that changes them changes this
     * type's data.
     */
    public Map<String, GeneratorDrop> getDrops() { return drops; }
    public List<String> getHologramLines() { return hologramLines; }
    public Map<Integer, GeneratorLevel> getLevels() { return levels; }
    public boolean isShowInShop() { return showInShop; }
    public org.bukkit.configuration.ConfigurationSection getItemConfig() { return itemConfig; }

    public String getNextGeneratorId() { return nextGeneratorId; }
    public double getEvolutionPrice() { return evolutionPrice; }
    
    /**
     * Sets the next id and the price in one call, so the two values are always changed together.
     */
    public void setEvolution(String nextId, double price) {
        this.nextGeneratorId = nextId;
        this.evolutionPrice = price;
    }


    /**
     * Unlike the top-level GeneratorDrop, this record has no placement or rename flags, and its
     * item data is exposed through getItemConfig.
     */
    public static class GeneratorDrop {
        private final String id;
        private final int amount;
        private final double chance;
        private final double sellPrice;
        private final org.bukkit.configuration.ConfigurationSection itemConfig;

        public GeneratorDrop(String id, int amount, double chance, double sellPrice, org.bukkit.configuration.ConfigurationSection itemConfig) {
            this.id = id;
            this.amount = amount;
            this.chance = chance;
            this.sellPrice = sellPrice;
            this.itemConfig = itemConfig;
        }


        public String getId() { return id; }
        public int getAmount() { return amount; }
        public double getChance() { return chance; }
        public double getSellPrice() { return sellPrice; }
        public org.bukkit.configuration.ConfigurationSection getItemConfig() { return itemConfig; }
    }

    public static class GeneratorLevel {
        private final int level;
        private final double upgradePrice;
        /**
         * This per-level timer is held apart from the type's own timer, and nothing in this class
         * chooses between them.
         */
        private final int timer;

        public GeneratorLevel(int level, double upgradePrice, int timer) {
            this.level = level;
            this.upgradePrice = upgradePrice;
            this.timer = timer;
        }

        public int getLevel() { return level; }
        public double getUpgradePrice() { return upgradePrice; }
        public int getTimer() { return timer; }
    }
}
