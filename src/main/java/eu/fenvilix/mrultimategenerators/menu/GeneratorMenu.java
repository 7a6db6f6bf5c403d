/*
 * Builds the per-generator inventory menu from the generator menu config and wires up its click
 * actions. open resolves the placed generator's type and lays down the decoration items. It then
 * adds the repair, info, upgrade and pickup buttons, each read from its own subsection of "items"
 * and placed by setItemsBySlots. The repair, upgrade and pickup handlers first confirm that the
 * manager still holds this same PlacedGenerator object at its location. Repair and upgrade then
 * charge the player through MrLibEconomy, change the generator, save it through the database
 * manager and refresh its hologram. Lore placeholders are filled once, when the menu opens, so
 * they show the state at that moment.
 */
package eu.fenvilix.mrultimategenerators.menu;

import eu.fenvilix.mrlibcore.economy.MrLibEconomy;
import eu.fenvilix.mrlibcore.gui.MrLibGUI;
import eu.fenvilix.mrlibcore.utils.MrLibColors;
import eu.fenvilix.mrultimategenerators.MrUltimateGenerators;
import eu.fenvilix.mrultimategenerators.models.GeneratorType;
import eu.fenvilix.mrultimategenerators.models.PlacedGenerator;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class GeneratorMenu {
    
    private final MrUltimateGenerators plugin;
    /**
     * Resolved once per instance in the constructor; null when the path is absent, in which case
     * open only messages the player.
     */
    private final ConfigurationSection menuCfg;

    public GeneratorMenu(MrUltimateGenerators plugin) {
        this.plugin = plugin;
        this.menuCfg = plugin.getGeneratorMenuConfig().getConfigurationSection("MrUltimateGenerators.GeneratorMenu");
    }

    public void open(Player player, PlacedGenerator placed) {
        if (menuCfg == null) {
            player.sendMessage("§cMenu configuration error! Please contact admin.");
            return;
        }

        // If the type id is no longer registered, open returns without showing anything.
        GeneratorType type = plugin.getGeneratorManager().getGeneratorTypes().get(placed.getGeneratorTypeId());
        if (type == null) return;

        String title = MrLibColors.colorize(menuCfg.getString("title", "&cGenerator Menu").replace("[Type]", type.getName()));
        int size = menuCfg.getInt("size", 27);
        // Integer division, e.g. size 27 gives 3 rows; a size that is not a multiple of 9 loses
        // the remainder, e.g. 30 also gives 3.
        int rows = size / 9;
        
        MrLibGUI gui = new MrLibGUI(title, rows);

        // --- DEKORACIE ---
        handleDecorations(gui, menuCfg.getConfigurationSection("decorations"));

        // --- HLAVNÉ AKCIE ---
        ConfigurationSection items = menuCfg.getConfigurationSection("items");
        // Without an "items" section the menu opens with decorations only.
        if (items != null) {
            // 1. OPRAVA
            handleRepairItem(gui, items.getConfigurationSection("Repair"), placed, type);
            
            // 2. INFO
            handleInfoItem(gui, items.getConfigurationSection("Info"), placed, type);
            
            // 3. UPGRADE / EVOLVE
            handleUpgradeItem(gui, items.getConfigurationSection("Upgrade"), placed, type);
            
            // 4. PICKUP
            handlePickupItem(gui, items.getConfigurationSection("Pickup"), placed, type);
        }

        gui.open(player);
    }

    /**
     * Each child key becomes one item; the key name itself is not used, only material,
     * display-name and slots, and decorations get no click handler.
     */
    private void handleDecorations(MrLibGUI gui, ConfigurationSection deco) {
        if (deco == null) return;
        for (String key : deco.getKeys(false)) {
            ConfigurationSection d = deco.getConfigurationSection(key);
            // Material.valueOf needs the exact enum constant name; the AIR default applies only
            // when the key is missing.
            ItemStack item = new ItemStack(Material.valueOf(d.getString("material", "AIR")));
            ItemMeta meta = item.getItemMeta();
            if (meta != null) {
                meta.setDisplayName(MrLibColors.colorize(d.getString("display-name", " ")));
                item.setItemMeta(meta);
            }
            // An empty slots string places nothing.
            setItemsBySlots(gui, item, d.getString("slots", ""), null);
        }
    }

    // --- 1. OPRAVA LOGIKA ---
    private void handleRepairItem(MrLibGUI gui, ConfigurationSection cfg, PlacedGenerator placed, GeneratorType type) {
        if (cfg == null) return;

        // A corrupted generator uses the Repair section itself; otherwise its "not-needed"
        // subsection, or the Repair section again if that subsection is missing.
        boolean needsRepair = placed.isCorrupted();
        ConfigurationSection useCfg = needsRepair ? cfg : cfg.getConfigurationSection("not-needed");
        if (useCfg == null) useCfg = cfg; // Fallback

        ItemStack item = new ItemStack(Material.valueOf(useCfg.getString("material", "ANVIL")));
        ItemMeta meta = item.getItemMeta();
        // Read from the main config when the menu opens (default 500.0); the same value is shown
        // as [Price] and later charged on click.
        double repairCost = plugin.getConfig().getDouble("MrUltimateGenerators.Generators.RepairCost", 500.0);
        
        if (meta != null) {
            meta.setDisplayName(MrLibColors.colorize(useCfg.getString("display-name", "&aRepair")));
            List<String> lore = new ArrayList<>();
            for (String line : useCfg.getStringList("lore")) {
                // Podpora pre [Price]
                lore.add(MrLibColors.colorize(line.replace("[Status]", placed.isCorrupted() ? "&cCorrupted" : "&aOperational")
                                                  .replace("[Price]", formatPrice(repairCost))));
            }
            meta.setLore(lore);
            item.setItemMeta(meta);
        }

        // Slots come from cfg, not useCfg, so both states share the Repair section's slots
        // (default 11).
        setItemsBySlots(gui, item, cfg.getString("slots", "11"), click -> {
            Player p = (Player) click.getWhoClicked();
            // Reference comparison: the click acts only while the manager still maps the location
            // to this exact object.
            if (plugin.getGeneratorManager().getPlacedGenerator(placed.getLocation()) != placed) return;
            
            // Corruption is checked again at click time, because the lore only shows the state
            // from when the menu opened.
            if (!placed.isCorrupted()) {
                plugin.sendMessage(p, "Already-Repaired", "&aGenerator is already operational!");
                return;
            }

            String econProvider = plugin.getConfig().getString("MrUltimateGenerators.EconomyProvider", "Vault").toUpperCase();
            MrLibEconomy.EconomyType econType;
            // The provider name is uppercased and matched to an EconomyType constant, e.g. "vault"
            // becomes VAULT; any name with no matching constant falls back to VAULT.
            try { econType = MrLibEconomy.EconomyType.valueOf(econProvider); } catch (Exception e) { econType = MrLibEconomy.EconomyType.VAULT; }
            
            // The balance is checked before withdrawing, so a player who cannot pay is not
            // charged.
            if (MrLibEconomy.has(p, econType, null, repairCost)) {
                MrLibEconomy.withdraw(p, econType, null, repairCost);
                
                placed.setCorrupted(false);
                // Repair restarts the countdown from the type's base timer, whereas an upgrade
                // uses the timer of the new level.
                placed.setTimeLeft(type.getTimer());
                
                // State is saved before the hologram refresh, so the hologram is rebuilt from the
                // repaired state.
                plugin.getDatabaseManager().saveGenerator(placed);
                plugin.sendMessage(p, "Repair-Success", "&aGenerator repaired!");
                p.closeInventory();
                plugin.getGeneratorManager().updateHologram(placed); // Update holo
            } else {
                plugin.sendMessage(p, "Not-Enough-Money", "&cNot enough money!");
            }
        });
    }

    // --- 2. INFO LOGIKA ---
    private void handleInfoItem(MrLibGUI gui, ConfigurationSection cfg, PlacedGenerator placed, GeneratorType type) {
        if (cfg == null) return;
        // Display-only item with no click handler; [Timer] is the time left at open and does not
        // update while the menu stays open.
        ItemStack item = new ItemStack(Material.valueOf(cfg.getString("material", "BOOK")));
        ItemMeta meta = item.getItemMeta();
        
        if (meta != null) {
            meta.setDisplayName(MrLibColors.colorize(cfg.getString("display-name", "&aInfo")));
            List<String> lore = new ArrayList<>();
            for (String line : cfg.getStringList("lore")) {
                lore.add(MrLibColors.colorize(line.replace("[Type]", type.getName())
                                                  .replace("[Level]", String.valueOf(placed.getLevel()))
                                                  .replace("[Timer]", String.valueOf(placed.getTimeLeft()))
                                                  .replace("[Status]", placed.isCorrupted() ? "&cCorrupted" : "&aOperational")));
            }
            meta.setLore(lore);
            item.setItemMeta(meta);
        }
        setItemsBySlots(gui, item, cfg.getString("slots", "13"), null);
    }

    // --- 3. UPGRADE / EVOLVE LOGIKA ---
    private void handleUpgradeItem(MrLibGUI gui, ConfigurationSection cfg, PlacedGenerator placed, GeneratorType type) {
        if (cfg == null) return;

        // Three states: the next level exists in the type's level map, so upgrade; otherwise a
        // next generator id other than "NONE", so evolve; otherwise max. E.g. level 3 of a type
        // with levels 1 to 3 and a next id set evolves.
        int nextLevel = placed.getLevel() + 1;
        // Stays 0 in the max state.
        double cost = 0;
        boolean canUpgrade = type.getLevels().containsKey(nextLevel);
        boolean canEvolve = !canUpgrade && !type.getNextGeneratorId().equals("NONE");

        if (canUpgrade) cost = type.getLevels().get(nextLevel).getUpgradePrice();
        else if (canEvolve) cost = type.getEvolutionPrice();

        ItemStack item = new ItemStack(Material.valueOf(cfg.getString("material", "EXPERIENCE_BOTTLE")));
        ItemMeta meta = item.getItemMeta();
        
        if (meta != null) {
            meta.setDisplayName(MrLibColors.colorize(cfg.getString("display-name", "&aUpgrade")));
            List<String> lore = new ArrayList<>();
            
            // Vyber lore podľa stavu (Upgrade / Evolve / Max)
            List<String> loreSource;
            // Upgrade uses the section's own lore; evolve and max use the lore of the "evolution"
            // and "max-level" subsections.
            if (canUpgrade) loreSource = cfg.getStringList("lore");
            else if (canEvolve) loreSource = cfg.getConfigurationSection("evolution").getStringList("lore");
            else loreSource = cfg.getConfigurationSection("max-level").getStringList("lore");

            GeneratorType nextType = null;
            // nextType stays null if the next id is not registered, and [NextType] then shows
            // NONE.
            if (canEvolve) nextType = plugin.getGeneratorManager().getGeneratorTypes().get(type.getNextGeneratorId());

            for (String line : loreSource) {
                line = line.replace("[Level]", String.valueOf(placed.getLevel()))
                           .replace("[NextLevel]", canUpgrade ? String.valueOf(nextLevel) : "MAX")
                           .replace("[NextType]", nextType != null ? nextType.getName() : "NONE")
                           .replace("[Cost]", (!canUpgrade && !canEvolve) ? "0" : formatPrice(cost));
                lore.add(MrLibColors.colorize(line));
            }
            meta.setLore(lore);
            
            // LUCK with HIDE_ENCHANTS gives the enchantment glint without showing an enchantment
            // line.
            if (cfg.getBoolean("glowing", false)) {
                meta.addEnchant(Enchantment.LUCK, 1, true);
                meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
            }
            item.setItemMeta(meta);
        }
        
        // canUpgrade and canEvolve are captured when the menu opens, so the click follows the
        // state that was shown; prices are read again from the type.
        setItemsBySlots(gui, item, cfg.getString("slots", "15"), click -> {
            Player p = (Player) click.getWhoClicked();
            if (plugin.getGeneratorManager().getPlacedGenerator(placed.getLocation()) != placed) return;
            
            String econProvider = plugin.getConfig().getString("MrUltimateGenerators.EconomyProvider", "Vault").toUpperCase();
            MrLibEconomy.EconomyType econType;
            try { econType = MrLibEconomy.EconomyType.valueOf(econProvider); } catch (Exception e) { econType = MrLibEconomy.EconomyType.VAULT; }

            if (canUpgrade) {
                // The price is taken from the type at click time rather than from the displayed
                // cost.
                double finalCost = type.getLevels().get(nextLevel).getUpgradePrice();
                if (MrLibEconomy.has(p, econType, null, finalCost)) {
                    MrLibEconomy.withdraw(p, econType, null, finalCost);
                    placed.setLevel(nextLevel);
                    // The countdown restarts from the new level's own timer.
                    placed.setTimeLeft(type.getLevels().get(nextLevel).getTimer());
                    plugin.getDatabaseManager().saveGenerator(placed);
                    plugin.sendMessage(p, "Upgrade-Success", "&aGenerator upgraded!", "[level]", String.valueOf(nextLevel));
                    p.closeInventory();
                    plugin.getGeneratorManager().updateHologram(placed);
                } else plugin.sendMessage(p, "Upgrade-No-Money", "&cNo money!");

            } else if (canEvolve) {
                double finalCost = type.getEvolutionPrice();
                if (MrLibEconomy.has(p, econType, null, finalCost)) {
                    MrLibEconomy.withdraw(p, econType, null, finalCost);
                    String nextId = type.getNextGeneratorId();
                    GeneratorType nextType = plugin.getGeneratorManager().getGeneratorTypes().get(nextId);
                    
                    // Evolution switches the type id, resets the level to 1 and starts the new
                    // type's base timer.
                    placed.setGeneratorTypeId(nextId);
                    placed.setLevel(1);
                    placed.setTimeLeft(nextType.getTimer());
                    
                    // The block is swapped to the new type's item material only when that name
                    // resolves; otherwise the block stays unchanged.
                    Material newMat = Material.matchMaterial(nextType.getItemMaterial());
                    if (newMat != null) placed.getLocation().getBlock().setType(newMat);
                    
                    plugin.getDatabaseManager().saveGenerator(placed);
                    plugin.sendMessage(p, "Evolution-Success", "&aGenerator evolved!", "[name]", nextType.getName());
                    p.closeInventory();
                    plugin.getGeneratorManager().updateHologram(placed);
                } else plugin.sendMessage(p, "Upgrade-No-Money", "&cNo money!");
            } else {
                // Reached when neither an upgrade nor an evolution was possible at open time.
                plugin.sendMessage(p, "Max-Level", "&cMax level!");
            }
        });
    }

    // --- 4. PICKUP LOGIKA ---
    private void handlePickupItem(MrLibGUI gui, ConfigurationSection cfg, PlacedGenerator placed, GeneratorType type) {
        if (cfg == null) return;
        ItemStack item = new ItemStack(Material.valueOf(cfg.getString("material", "HOPPER")));
        ItemMeta meta = item.getItemMeta();
        
        if (meta != null) {
            meta.setDisplayName(MrLibColors.colorize(cfg.getString("display-name", "&aPickup")));
            List<String> lore = new ArrayList<>();
            for (String line : cfg.getStringList("lore")) {
                lore.add(MrLibColors.colorize(line)); 
            }
            meta.setLore(lore);
            item.setItemMeta(meta);
        }
        
        setItemsBySlots(gui, item, cfg.getString("slots", "22"), click -> {
            Player p = (Player) click.getWhoClicked();
            // A menu left open after the generator was picked up or broken does nothing.
            if (plugin.getGeneratorManager().getPlacedGenerator(placed.getLocation()) != placed) return;
            
            // The generator is unregistered, its row deleted and its block cleared before the item
            // is created. The item keeps the type id, level and corruption flag, so picking up and
            // placing again preserves them.
            plugin.getGeneratorManager().removePlacedGenerator(placed.getLocation());
            plugin.getDatabaseManager().removeGenerator(placed.getLocation());
            placed.getLocation().getBlock().setType(Material.AIR);
            
            // One item is created, carrying the type id, level and corruption flag read from
            // placed after it was unregistered.
            ItemStack pickup = plugin.getGeneratorManager().createGeneratorItem(placed.getGeneratorTypeId(), 1, placed.getLevel(), placed.isCorrupted());
            plugin.giveItem(p, pickup);
            
            plugin.sendMessage(p, "Pickup-Success", "&aGenerator picked up!");
            p.closeInventory();
        });
    }

    /**
     * Parses comma-separated entries, each a single slot or an inclusive range "a-b", trimming
     * spaces; e.g. "0-2, 8" fills 0, 1, 2 and 8. Each slot gets its own clone with the same
     * handler, and a range whose start exceeds its end places nothing.
     */
    private void setItemsBySlots(MrLibGUI gui, ItemStack item, String slotsStr, Consumer<InventoryClickEvent> onClick) {
        if (slotsStr == null || slotsStr.isEmpty()) return;
        for (String part : slotsStr.split(",")) {
            if (part.contains("-")) {
                String[] range = part.split("-");
                int start = Integer.parseInt(range[0].trim());
                int end = Integer.parseInt(range[1].trim());
                for (int i = start; i <= end; i++) gui.setItem(i, item.clone(), onClick);
            } else {
                gui.setItem(Integer.parseInt(part.trim()), item.clone(), onClick);
            }
        }
    }

    private String formatPrice(double amount) {
        // Grouping with at most two decimals under the default locale, e.g. 1234.5 gives
        // "1,234.5", 500.0 gives "500" and 1234.567 gives "1,234.57".
        DecimalFormat df = new DecimalFormat("#,###.##");
        return df.format(amount);
    }
}
