/*
 * Builds a guide category tree for the plugin and registers it with the MrLibGuideManager
 * singleton. The root holds a Generators subcategory with one item per generator type and a
 * Boosters subcategory that gets no items here.
 */
package eu.fenvilix.mrultimategenerators.integrations;

import eu.fenvilix.mrlibcore.guide.GuideCategory;
import eu.fenvilix.mrlibcore.guide.GuideItem;
import eu.fenvilix.mrlibcore.guide.MrLibGuideManager;
import eu.fenvilix.mrultimategenerators.MrUltimateGenerators;
import eu.fenvilix.mrultimategenerators.models.GeneratorType;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public class MrLibGuideIntegration {

    private final MrUltimateGenerators plugin;

    public MrLibGuideIntegration(MrUltimateGenerators plugin) {
        this.plugin = plugin;
    }

    public void register() {
        GuideCategory root = new GuideCategory("mrultimategenerators", "MrUltimateGenerators", new ItemStack(Material.BEACON));

        GuideCategory generators = new GuideCategory("generators", "Generators", new ItemStack(Material.COBBLESTONE));
        // The generator entries reflect the types the generator manager holds at the moment
        // register runs.
        for (GeneratorType type : plugin.getGeneratorManager().getGeneratorTypes().values()) {
            ItemStack item = plugin.getGeneratorManager().createGeneratorItem(type.getId(), 1);
            // A type for which createGeneratorItem returns null is left out of the guide.
            if (item != null) {
                generators.addItem(new GuideItem(type.getId(), item));
            }
        }
        root.addSubCategory(generators);

        GuideCategory boosters = new GuideCategory("boosters", "Boosters", new ItemStack(Material.POTION));
        root.addSubCategory(boosters);

        MrLibGuideManager.getInstance().registerPluginCategory("MrUltimateGenerators", root);
    }
}
