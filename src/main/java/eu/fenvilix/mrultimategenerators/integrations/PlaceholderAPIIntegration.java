package eu.fenvilix.mrultimategenerators.integrations;

import eu.fenvilix.mrultimategenerators.MrUltimateGenerators;
import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.OfflinePlayer;

/**
 * Gives PlaceholderAPI %mrultimategenerators_placed% and %mrultimategenerators_multiplier%, from what
 * the plugin already computes. Any other placeholder gets null and is left as typed.
 */
public class PlaceholderAPIIntegration extends PlaceholderExpansion {

    private final MrUltimateGenerators plugin;

    public PlaceholderAPIIntegration(MrUltimateGenerators plugin) {
        this.plugin = plugin;
    }

    @Override
    public String getIdentifier() {
        return "mrultimategenerators";
    }

    @Override
    public String getAuthor() {
        return "ExampleDev";
    }

    @Override
    public String getVersion() {
        return plugin.getDescription().getVersion();
    }

    @Override
    public boolean persist() {
        // Kept registered when PlaceholderAPI reloads its expansions.
        return true;
    }

    @Override
    public String onRequest(OfflinePlayer player, String params) {
        if (player == null) return null;
        if (params.equalsIgnoreCase("placed")) {
            return String.valueOf(plugin.getGeneratorManager().getPlacedCount(player.getUniqueId()));
        }
        // The multiplier needs an online Player.
        if (params.equalsIgnoreCase("multiplier") && player.isOnline()) {
            return String.valueOf(plugin.getFinalSellMultiplier(player.getPlayer()));
        }
        return null;
    }
}
