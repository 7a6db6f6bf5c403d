// Stand-in for the sell-chest plugin's price API, written from its callers: a source of sell prices.
package eu.fenvilix.mrSellChests.api;

import org.bukkit.OfflinePlayer;
import org.bukkit.inventory.ItemStack;

public interface PriceProvider {
    String getName();

    double getSellPrice(ItemStack item, OfflinePlayer player);

    boolean isAvailable();
}
