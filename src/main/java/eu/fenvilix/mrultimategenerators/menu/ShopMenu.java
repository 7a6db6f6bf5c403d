/*
 * Builds the paginated generator shop from the shop config. open(player) starts at page 0 and
 * places decorations first. Decoration keys "2", "3" and "4" act as previous page, close and next
 * page, and page changes call open again, which builds a whole new GUI. Generator types flagged
 * for the shop are then listed from slot 10 onward, each with a click handler that charges the buy
 * price through MrLibEconomy and gives one generator item.
 */
package eu.fenvilix.mrultimategenerators.menu;

import eu.fenvilix.mrlibcore.economy.MrLibEconomy;
import eu.fenvilix.mrlibcore.gui.MrLibGUI;
import eu.fenvilix.mrlibcore.utils.MrLibColors;
import eu.fenvilix.mrultimategenerators.MrUltimateGenerators;
import eu.fenvilix.mrultimategenerators.models.GeneratorType;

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

public class ShopMenu {
    
    private final MrUltimateGenerators plugin;
    /**
     * Null when the path is missing, in which case open does nothing.
     */
    private final ConfigurationSection menuCfg;

    public ShopMenu(MrUltimateGenerators plugin) {
        this.plugin = plugin;
        this.menuCfg = plugin.getShopConfig().getConfigurationSection("MrUltimateGenerators.ShopMenu");
    }

    public void open(Player player) {
        open(player, 0);
    }

    public void open(Player player, int page) {
        if (menuCfg == null) return;

        // The page suffix appears from the second page on, e.g. page 1 adds "(Page 2)".
        String title = MrLibColors.colorize(menuCfg.getString("title", "&cGenerator Shop") + (page > 0 ? " &8(Page " + (page+1) + ")" : ""));
        int size = menuCfg.getInt("size", 54);
        int rows = size / 9;
        
        MrLibGUI gui = new MrLibGUI(title, rows);

        // --- DECORATIONS ---
        ConfigurationSection deco = menuCfg.getConfigurationSection("decorations");
        if (deco != null) {
            for (String key : deco.getKeys(false)) {
                ConfigurationSection d = deco.getConfigurationSection(key);
                ItemStack item = new ItemStack(Material.valueOf(d.getString("material", "AIR")));
                
                ItemMeta meta = item.getItemMeta();
                if (meta != null) {
                    meta.setDisplayName(MrLibColors.colorize(d.getString("display-name", " ")));
                    if (d.getBoolean("glowing", false)) {
                        meta.addEnchant(Enchantment.LUCK, 1, true);
                        meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
                    }
                    item.setItemMeta(meta);
                }
                
                String slotsStr = d.getString("slots", "");
                if (!slotsStr.isEmpty()) {
                    Consumer<InventoryClickEvent> onClick = null;
                    // Only keys "2", "3" and "4" get actions; other decorations are inert, and
                    // "previous" does nothing on page 0.
                    if (key.equals("2")) onClick = e -> { if (page > 0) open(player, page - 1); };
                    else if (key.equals("3")) onClick = e -> player.closeInventory();
                    else if (key.equals("4")) onClick = e -> open(player, page + 1);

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
            }
        }

        // --- GENERATORS ---
        List<GeneratorType> allGenerators = new ArrayList<>();
        // Listing order follows the iteration order of the type map's values.
        for (GeneratorType type : plugin.getGeneratorManager().getGeneratorTypes().values()) {
            if (type.isShowInShop()) allGenerators.add(type);
        }

        int slotsPerPage = 28;
        // Each page starts 28 entries further, e.g. page 1 starts at index 28; slot 10 is the
        // second column of the second row.
        int startIndex = page * slotsPerPage;
        int slot = 10; 

        ConfigurationSection itemCfg = menuCfg.getConfigurationSection("Generator-Item");
        // Without a Generator-Item section the method returns before gui.open, so the player sees
        // no menu.
        if (itemCfg == null) return;

        for (int i = startIndex; i < allGenerators.size(); i++) {
            GeneratorType type = allGenerators.get(i);
            // matchMaterial is tried first, then an uppercased valueOf, then STONE.
            Material mat = Material.matchMaterial(type.getItemMaterial());
            if (mat == null) {
                // Invalid material in config falls back to STONE
                try { mat = Material.valueOf(type.getItemMaterial().toUpperCase()); } catch(Exception e) { mat = Material.STONE; }
            }
            
            ItemStack item = new ItemStack(mat);
            ItemMeta meta = item.getItemMeta();
            
            if (meta != null) {
                // Name Logic
                String nameFormat = itemCfg.getString("Name", "[Name]");
                String name = nameFormat.replace("[Name]", type.getName());
                meta.setDisplayName(MrLibColors.colorize(name));
                
                // Lore Logic
                List<String> lore = new ArrayList<>();
                List<String> format = itemCfg.getStringList("Lore");
                String dropFormat = itemCfg.getString("Drop-Format", "&8 - &f[DropName] &8(&e[Chance]%&8)");
                
                for (String line : format) {
                    // A line containing [Drops] is replaced as a whole by one line per drop; the
                    // rest of that line's text is not kept.
                    if (line.contains("[Drops]")) {
                        for (GeneratorType.GeneratorDrop drop : type.getDrops().values()) {
                            String dropName = drop.getId();
                            
                            // Ak je definovaný item_config, snažíme sa z neho vytiahnuť 'Name'
                            if (drop.getItemConfig() != null) {
                                // Skúsime priamy kľúč "Name" (napr. "Name: ...")
                                dropName = drop.getItemConfig().getString("Name", dropName);
                            }
                            
                            String dropLine = dropFormat
                                .replace("[DropName]", dropName)
                                .replace("[Chance]", formatPrice(drop.getChance()))
                                .replace("[Price]", formatPrice(drop.getSellPrice()));
                            lore.add(MrLibColors.colorize(dropLine));
                        }
                    } else {
                        String l = line
                            .replace("[Price]", formatPrice(type.getBuyPrice()))
                            .replace("[Timer]", String.valueOf(type.getTimer()))
                            .replace("[Break]", String.valueOf(type.getBreakChance()));
                        lore.add(MrLibColors.colorize(l));
                    }
                }
                meta.setLore(lore);
                item.setItemMeta(meta);
            }

            // The handler captures this type, reads the buy price again at click time and gives a
            // single generator item after withdrawing.
            gui.setItem(slot, item, click -> {
                Player p = (Player) click.getWhoClicked();
                double price = type.getBuyPrice();
                String econProvider = plugin.getConfig().getString("MrUltimateGenerators.EconomyProvider", "Vault").toUpperCase();
                MrLibEconomy.EconomyType econType;
                try { econType = MrLibEconomy.EconomyType.valueOf(econProvider); } catch (Exception e) { econType = MrLibEconomy.EconomyType.VAULT; }
                
                if (MrLibEconomy.has(p, econType, null, price)) {
                    MrLibEconomy.withdraw(p, econType, null, price);
                    plugin.giveItem(p, plugin.getGeneratorManager().createGeneratorItem(type.getId(), 1));
                    plugin.sendMessage(p, "Shop-Success", "&aYou bought [name]!", "[name]", type.getName());
                } else {
                    plugin.sendMessage(p, "Shop-No-Money", "&cNo money!");
                }
            });
            
            // Skip the border columns and stop before the bottom row
            slot++;
            // Leaves the right border column and skips the left one, e.g. after slot 16, slot
            // becomes 17 and (17+1)%9 is 0, so it jumps to 19. This gives 7 items per row.
            if ((slot + 1) % 9 == 0) slot += 2;
            // Stops before the bottom row; with size 54 the limit is slot 45, so rows 2 to 5 hold
            // exactly 28 items.
            if (slot >= size - 9) break;
        }

        gui.open(player);
    }

    private String formatPrice(double amount) {
        // Same format as in GeneratorMenu, e.g. 2500.0 shows "2,500".
        DecimalFormat df = new DecimalFormat("#,###.##");
        return df.format(amount);
    }
}
