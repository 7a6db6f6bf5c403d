// Stand-in for the core library's guide, written from its callers: a category of entries and subcategories.
package eu.fenvilix.mrlibcore.guide;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.inventory.ItemStack;

public class GuideCategory {
    private final String id;
    private final String name;
    private final ItemStack icon;
    private final List<GuideItem> items = new ArrayList<>();
    private final List<GuideCategory> subCategories = new ArrayList<>();

    public GuideCategory(String id, String name, ItemStack icon) {
        this.id = id;
        this.name = name;
        this.icon = icon;
    }

    public void addItem(GuideItem item) { items.add(item); }
    public void addSubCategory(GuideCategory category) { subCategories.add(category); }
    public String getId() { return id; }
    public String getName() { return name; }
    public ItemStack getIcon() { return icon; }
    public List<GuideItem> getItems() { return items; }
    public List<GuideCategory> getSubCategories() { return subCategories; }
}
