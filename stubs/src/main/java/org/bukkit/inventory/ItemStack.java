// Stand-in for the Bukkit API (the Minecraft server is the host): a stack of items; getItemMeta gives a
// copy, as on the server, and air has no meta.
package org.bukkit.inventory;

import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack implements Cloneable {
    private final Material type;
    private int amount;
    private ItemMeta meta;

    public ItemStack(Material type) {
        this(type, 1);
    }

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Material getType() { return type; }
    public int getAmount() { return amount; }
    public void setAmount(int amount) { this.amount = amount; }
    /**
     * Fixed at 64 for every material in this stub, whereas the server gives each material its own
     * size, such as 16 or 1.
     */
    public int getMaxStackSize() { return 64; }

    public ItemMeta getItemMeta() {
        if (type == Material.AIR) return null;
        return meta == null ? new ItemMeta() : meta.clone();
    }

    public boolean setItemMeta(ItemMeta meta) {
        this.meta = meta == null ? null : meta.clone();
        // Always true here, whereas the server returns false when the meta cannot apply to the
        // item's type.
        return true;
    }

    public boolean hasItemMeta() {
        return meta != null;
    }

    /** Same type and meta, whatever the amount. */
    public boolean isSimilar(ItemStack other) {
        return other != null && type == other.type && Objects.equals(meta, other.meta);
    }

    @Override
    public ItemStack clone() {
        ItemStack copy = new ItemStack(type, amount);
        copy.setItemMeta(meta);
        return copy;
    }

    @Override
    public String toString() {
        String s = amount + " x " + type;
        if (meta == null) return s;
        if (meta.hasDisplayName()) s += " \"" + meta.getDisplayName() + "\"";
        if (meta.getLore() != null && !meta.getLore().isEmpty()) s += " lore=" + meta.getLore();
        if (!meta.getEnchants().isEmpty()) s += " enchants=" + meta.getEnchants().keySet();
        return meta.getPersistentDataContainer().isEmpty() ? s : s + " tags=" + meta.getPersistentDataContainer();
    }
}
