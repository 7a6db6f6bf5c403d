/*
 * Opens the plugin's two menus; each call builds a new GeneratorMenu or ShopMenu, so their config
 * sections are looked up again on every open and no menu state is kept between calls.
 */
package eu.fenvilix.mrultimategenerators.menu;

import eu.fenvilix.mrultimategenerators.MrUltimateGenerators;
import eu.fenvilix.mrultimategenerators.models.PlacedGenerator;

import org.bukkit.entity.Player;

public class MenuManager {
    
    private final MrUltimateGenerators plugin;

    public MenuManager(MrUltimateGenerators plugin) {
        this.plugin = plugin;
    }

    public void openGeneratorMenu(Player player, PlacedGenerator generator) {
        new GeneratorMenu(plugin).open(player, generator);
    }

    public void openShopMenu(Player player) {
        new ShopMenu(plugin).open(player);
    }
}
