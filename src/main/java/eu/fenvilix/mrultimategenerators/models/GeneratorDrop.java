/*
 * Holds the settings of one generator drop as a fixed record: the id, amount, chance, sell price,
 * the placement and rename flags and an item configuration section. Each field is final and set
 * once through the constructor. The section is kept as the same reference it was given, so later
 * edits to that section show through the getter.
 */
package eu.fenvilix.mrultimategenerators.models;

import org.bukkit.configuration.ConfigurationSection;

public class GeneratorDrop {
    private final String id;
    private final int amount;
    private final double chance;
    private final double sellPrice;
    private final boolean canBePlaced;
    private final boolean canBeRenamed;
    private final ConfigurationSection itemSection;

    public GeneratorDrop(String id, int amount, double chance, double sellPrice, boolean canBePlaced, boolean canBeRenamed, ConfigurationSection itemSection) {
        this.id = id;
        this.amount = amount;
        this.chance = chance;
        this.sellPrice = sellPrice;
        this.canBePlaced = canBePlaced;
        this.canBeRenamed = canBeRenamed;
        this.itemSection = itemSection;
    }

    public String getId() { return id; }
    public int getAmount() { return amount; }
    public double getChance() { return chance; }
    public double getSellPrice() { return sellPrice; }
    /**
     * These flags are only stored and reported here, and nothing in this class applies them.
     */
    public boolean isCanBePlaced() { return canBePlaced; }
    public boolean isCanBeRenamed() { return canBeRenamed; }
    public ConfigurationSection getItemSection() { return itemSection; }
}
