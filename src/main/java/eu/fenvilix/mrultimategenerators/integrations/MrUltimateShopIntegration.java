/*
 * Prices generator drops for MrUltimateShop the same way the MrSellChests provider does. The price
 * is the double tagged under the drop price key, times the player's final sell multiplier when the
 * player is online, or 0 for untagged items. register adds the provider to MrUltimateShopAPI only
 * when a plugin named MrUltimateShop is loaded.
 */
package eu.fenvilix.mrultimategenerators.integrations;

import eu.fenvilix.mrultimategenerators.MrUltimateGenerators;
import eu.fenvilix.mrultimateshop.api.MrUltimateShopAPI;
import eu.fenvilix.mrultimateshop.api.PriceProvider;

import org.bukkit.Bukkit;
import org.bukkit.NamespacedKey;
import org.bukkit.OfflinePlayer;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataType;

public class MrUltimateShopIntegration implements PriceProvider {

    private final MrUltimateGenerators plugin;
    private final NamespacedKey priceKey;

    public MrUltimateShopIntegration(MrUltimateGenerators plugin) {
        this.plugin = plugin;
        // The key comes from the generator manager, so the tags it writes are the ones read here;
        // that manager must be set up before this constructor runs.
        this.priceKey = plugin.getGeneratorManager().getDropPriceKey();
    }

    public void register() {
        if (Bukkit.getPluginManager().getPlugin("MrUltimateShop") != null) {
            MrUltimateShopAPI.getInstance().registerPriceProvider(this);
            plugin.getLogger().info("Successfully integrated with MrUltimateShop!");
        }
    }

    @Override
    public String getName() {
        return "MrUltimateGenerators";
    }

    @Override
    public double getSellPrice(ItemStack item, OfflinePlayer player) {
        if (item == null || !item.hasItemMeta()) return 0;
        // Items without a double under priceKey fall through to a price of 0.
        if (item.getItemMeta().getPersistentDataContainer().has(priceKey, PersistentDataType.DOUBLE)) {
            double basePrice = item.getItemMeta().getPersistentDataContainer().get(priceKey, PersistentDataType.DOUBLE);
            
            // Apply the player's sell multiplier
            if (player != null && player.isOnline()) {
                // For a null or offline player the multiplier is skipped and the base price is
                // returned.
                return basePrice * plugin.getFinalSellMultiplier(player.getPlayer());
            }
            
            return basePrice;
        }
        return 0;
    }
}
