/*
 * Prices generator drops for MrSellChests. An item is worth the double stored under the generator
 * manager's drop price key, multiplied by the player's final sell multiplier when that player is
 * online, and 0 when the tag is absent. register adds this provider only when a plugin named
 * MrSellChests is loaded. The key is read once in the constructor, so the generator manager must
 * exist before this object is built.
 */
package eu.fenvilix.mrultimategenerators.integrations;

import eu.fenvilix.mrSellChests.api.MrSellChestsAPI;
import eu.fenvilix.mrSellChests.api.PriceProvider;
import eu.fenvilix.mrultimategenerators.MrUltimateGenerators;

import org.bukkit.Bukkit;
import org.bukkit.NamespacedKey;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

public class MrSellChestsIntegration implements PriceProvider {

    private final MrUltimateGenerators plugin;
    private final NamespacedKey priceKey;

    public MrSellChestsIntegration(MrUltimateGenerators plugin) {
        this.plugin = plugin;
        this.priceKey = plugin.getGeneratorManager().getDropPriceKey();
        plugin.getLogger().info("Initializing MrSellChests integration...");
    }

    public void register() {
        // When MrSellChests isn't loaded, MrSellChestsAPI.getInstance is never called and nothing
        // is registered.
        if (Bukkit.getPluginManager().getPlugin("MrSellChests") != null) {
            MrSellChestsAPI.getInstance().registerPriceProvider(this);
            plugin.getLogger().info("Successfully integrated with MrSellChests!");
        }
    }

    @Override
    public String getName() {
        return "MrUltimateGenerators";
    }

    @Override
    public double getSellPrice(ItemStack item, OfflinePlayer player) {
        // Null items, items without meta and untagged items are all priced 0.
        if (item == null || !item.hasItemMeta()) return 0;
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return 0;
        
        // Only items tagged with a drop price are sold through this provider
        if (meta.getPersistentDataContainer().has(priceKey, PersistentDataType.DOUBLE)) {
            double basePrice = meta.getPersistentDataContainer().get(priceKey, PersistentDataType.DOUBLE);
            
            // Offline players, and online ones whose Player can't be fetched, get the base price.
            // For example, a drop tagged 2.5 sold for an online player with a multiplier of 1.5
            // returns 3.75.
            if (player != null && player.isOnline()) {
                Player onlinePlayer = player.getPlayer();
                if (onlinePlayer != null) {
                    return basePrice * plugin.getFinalSellMultiplier(onlinePlayer);
                }
            }
            return basePrice;
        }
        
        return 0;
    }

    @Override
    public boolean isAvailable() {
        return true;
    }
}
