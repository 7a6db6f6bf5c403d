// Stand-in for the core library's guide, written from its callers: one entry of a guide category.
package eu.fenvilix.mrlibcore.guide;

import org.bukkit.inventory.ItemStack;

public class GuideItem {
    private final String id;
    private final ItemStack item;

    public GuideItem(String id, ItemStack item) {
        this.id = id;
        this.item = item;
    }

    public String getId() { return id; }
    public ItemStack getItem() { return item; }
}
