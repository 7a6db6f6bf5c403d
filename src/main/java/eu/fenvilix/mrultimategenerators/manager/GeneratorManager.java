/*
 * Loads generator type definitions from generators.yml into an ordered map and keeps the placed
 * generators keyed by block location. A scheduler task running once per second counts each placed
 * generator down, drops a weighted-random item when it reaches zero, resets the timer and may mark
 * the generator corrupted. On every pass it refreshes the hologram above the generator through the
 * hologram library, clearing stray text entities in that block column first. The constructor loads
 * the types at once, but nothing is generated until startGenerationTask is called. Generator and
 * drop items carry persistent data under the keys made in the constructor.
 */
package eu.fenvilix.mrultimategenerators.manager;

import eu.fenvilix.mrlibcore.holograms.MrLibHologramManager;
import eu.fenvilix.mrlibcore.utils.MrLibColors;
import eu.fenvilix.mrultimategenerators.MrUltimateGenerators;
import eu.fenvilix.mrultimategenerators.models.GeneratorType;
import eu.fenvilix.mrultimategenerators.models.PlacedGenerator;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import lombok.Getter;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.util.Vector;

public class GeneratorManager {
    private final MrUltimateGenerators plugin;
    /**
     * Insertion order follows the ids in the YAML section. loadGenerators clears and refills this
     * map, so callers holding it see the reload.
     */
    private final Map<String, GeneratorType> generatorTypes = new LinkedHashMap<>();
    /**
     * Lookups rely on Location.equals, which compares world, coordinates and rotation, so the key
     * must match the stored location exactly.
     */
    private final Map<Location, PlacedGenerator> placedGenerators = new HashMap<>();
    /**
     * Holds the level-adjusted sell price written onto each drop item.
     */
    @Getter
    private final NamespacedKey dropPriceKey;

    @Getter private final NamespacedKey generatorKey;
    @Getter private final NamespacedKey levelKey;
    @Getter private final NamespacedKey corruptedKey;

    /**
     * The keys are created before loadGenerators runs, so they exist by the time any item is
     * built.
     */
    public GeneratorManager(MrUltimateGenerators plugin) {
        this.plugin = plugin;
        this.dropPriceKey = new NamespacedKey(plugin, "drop_price");
        this.generatorKey = new NamespacedKey(plugin, "generator_id");
        this.levelKey = new NamespacedKey(plugin, "generator_level");
        this.corruptedKey = new NamespacedKey(plugin, "generator_corrupted");
        loadGenerators();
    }

    public PlacedGenerator getPlacedGenerator(Location loc) {
        return placedGenerators.get(loc);
    }

    /**
     * Scans every placed generator, so the cost grows with the total count across all owners.
     */
    public int getPlacedCount(UUID owner) {
        int count = 0;
        for (PlacedGenerator pg : placedGenerators.values()) {
            if (pg.getOwner().equals(owner)) count++;
        }
        return count;
    }

    /**
     * Unlike addPlacedGenerator, this does not draw a hologram. The generation task creates it on
     * its next pass. An entry at the same location is replaced.
     */
    public void addLoadedGenerator(PlacedGenerator gen) {
        placedGenerators.put(gen.getLocation(), gen);
    }

    /**
     * Copies the bundled default file only when none exists. If the Generators section is missing,
     * the type map stays empty. Placed generators whose type id disappears on reload are skipped
     * by the task.
     */
    public void loadGenerators() {
        generatorTypes.clear();
        File file = new File(plugin.getDataFolder(), "generators.yml");
        if (!file.exists()) plugin.saveResource("generators.yml", false);

        FileConfiguration config = YamlConfiguration.loadConfiguration(file);
        ConfigurationSection section = config.getConfigurationSection("MrUltimateGenerators.Generators");
        if (section == null) return;

        // Each id falls back to defaults for unset settings: its own id as name, STONE, price
        // 1000, timer 60, break chance 5.0.
        for (String id : section.getKeys(false)) {
            ConfigurationSection genSec = section.getConfigurationSection(id);
            ConfigurationSection genSett = genSec.getConfigurationSection("Settings");
            String name = genSett.getString("Name", id);
            String itemMaterial = genSett.getString("Item", "STONE");
            double buyPrice = genSett.getDouble("BuyPrice", 1000);
            int timer = genSett.getInt("Timer", 60);
            double breakChance = genSett.getDouble("BreakChance", 5.0);
            boolean showInShop = genSett.getBoolean("ShowInShop", true);
            String nextGen = genSett.getString("Evolution.Next", "NONE");
            double evolutionPrice = genSett.getDouble("Evolution.Price", 0);
            List<String> hologram = genSec.getStringList("Hologram");
            ConfigurationSection itemConfig = genSec.getConfigurationSection("Item");

            Map<Integer, GeneratorType.GeneratorLevel> levels = new HashMap<>();
            ConfigurationSection levelsSec = genSec.getConfigurationSection("Levels");
            if (levelsSec != null) {
                for (String lvlNum : levelsSec.getKeys(false)) {
                    // Level keys must be integers. A non-numeric key throws NumberFormatException
                    // and stops the rest of the load.
                    int lvl = Integer.parseInt(lvlNum);
                    ConfigurationSection lvlSec = levelsSec.getConfigurationSection(lvlNum);
                    levels.put(lvl, new GeneratorType.GeneratorLevel(
                            lvl,
                            lvlSec.getDouble("UpgradePrice"),
                            lvlSec.getInt("Timer")
                    ));
                }
            }

            // HashMap iteration order sets the order in which generateDrop accumulates chances.
            Map<String, GeneratorType.GeneratorDrop> drops = new HashMap<>();
            ConfigurationSection dropsSec = genSec.getConfigurationSection("Drops");
            if (dropsSec != null) {
                for (String dropKey : dropsSec.getKeys(false)) {
                    ConfigurationSection dSec = dropsSec.getConfigurationSection(dropKey);
                    drops.put(dropKey, new GeneratorType.GeneratorDrop(
                            dropKey,
                            dSec.getInt("Amount"),
                            dSec.getDouble("Chance"),
                            dSec.getDouble("SellPrice"),
                            dSec.getConfigurationSection("Item")
                    ));
                }
            }

            GeneratorType type = new GeneratorType(
                    id, name, itemMaterial, buyPrice,
                    timer, breakChance, drops, hologram, levels, showInShop, itemConfig
            );
            type.setEvolution(nextGen, evolutionPrice);
            generatorTypes.put(id, type);
        }
    }

    /**
     * Starts after 20 ticks and repeats every 20 ticks, so timeLeft counts seconds at a normal 20
     * ticks per second.
     */
    public void startGenerationTask() {
        Bukkit.getScheduler().runTaskTimer(plugin, () -> {
            // Iterating a copy keeps additions or removals during the pass from throwing
            // ConcurrentModificationException.
            for (PlacedGenerator pg : new ArrayList<>(placedGenerators.values())) {
                GeneratorType type = generatorTypes.get(pg.getGeneratorTypeId());
                if (type == null) continue;

                // The hologram is refreshed before the corruption check, so broken generators
                // still display their state.
                updateHologram(pg);

                if (pg.isCorrupted()) continue;
                pg.setTimeLeft(pg.getTimeLeft() - 1);
                if (pg.getTimeLeft() <= 0) {
                    generateDrop(pg, type);

                    int currentTimer = type.getTimer();
                    // A timer defined for the generator's current level overrides the type's base
                    // timer.
                    if (type.getLevels().containsKey(pg.getLevel())) {
                        currentTimer = type.getLevels().get(pg.getLevel()).getTimer();
                    }

                    // Each level speeds generation by 1 percent. For level 10 with a 60 second
                    // timer, 60 / 1.10 = 54.5, which truncates to 54. The result is floored at 1
                    // second.
                    double speedBonus = 1.0 + (pg.getLevel() * 0.01);
                    int finalTimer = (int) (currentTimer / speedBonus);
                    if (finalTimer < 1) finalTimer = 1;

                    pg.setTimeLeft(finalTimer);

                    // BreakChance is a percentage per drop: 5.0 gives a 5 in 100 chance that this
                    // drop corrupts the generator.
                    if (Math.random() * 100 < type.getBreakChance()) {
                        pg.setCorrupted(true);
                        // Persists the corrupted flag right away, before the owner is notified.
                        plugin.getDatabaseManager().saveGenerator(pg);
                        plugin.sendMessage(Bukkit.getOfflinePlayer(pg.getOwner()).getPlayer(), "Generator-Broke", "&cYour generator broke!",
                                "[x]", String.valueOf(pg.getLocation().getBlockX()),
                                "[y]", String.valueOf(pg.getLocation().getBlockY()),
                                "[z]", String.valueOf(pg.getLocation().getBlockZ()));
                    }
                }
            }
        }, 20L, 20L);
    }

    /**
     * Weighted pick whose chances need not sum to 100. With A=30 and B=70, a roll of 45 passes A's
     * cumulative 30 and stops at B's 100. With no drops the total is 0 and nothing is dropped.
     */
    private void generateDrop(PlacedGenerator pg, GeneratorType type) {
        double totalChance = type.getDrops().values().stream().mapToDouble(GeneratorType.GeneratorDrop::getChance).sum();
        double random = Math.random() * totalChance;
        double cumulative = 0;
        for (GeneratorType.GeneratorDrop drop : type.getDrops().values()) {
            cumulative += drop.getChance();
            if (random <= cumulative) {
                ItemStack item = createDropItem(drop, pg.getLevel());
                // Spawns the item over the block's centre, 1.2 blocks up, with a small upward
                // push.
                pg.getLocation().getWorld().dropItem(pg.getLocation().clone().add(0.5, 1.2, 0.5), item).setVelocity(new Vector(0, 0.1, 0));
                break;
            }
        }
    }

    private ItemStack createDropItem(GeneratorType.GeneratorDrop drop, int level) {
        ConfigurationSection itemSec = drop.getItemConfig();
        // The material is read from lowercase "material" and falls back to WHEAT when it is unset
        // or unrecognised.
        Material mat = Material.matchMaterial(itemSec.getString("material", "WHEAT"));
        if (mat == null) mat = Material.WHEAT;

        ItemStack item = new ItemStack(mat, drop.getAmount());
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(MrLibColors.colorize(itemSec.getString("Name", "Drop")));

            // Price rises 0.25 percent per level. A sell price of 100 at level 10 becomes 100 ×
            // 1.025 = 102.50.
            double levelMultiplier = 1.0 + (0.0025 * level);
            double finalPrice = drop.getSellPrice() * levelMultiplier;

            List<String> lore = itemSec.getStringList("Lore").stream()
                    .map(l -> l.replace("[SellPrice]", String.format("%.2f", finalPrice))
                            .replace("[Chance]", String.valueOf(drop.getChance())))
                    .map(MrLibColors::colorize)
                    .collect(Collectors.toList());
            meta.setLore(lore);

            if (itemSec.getBoolean("glowing", false)) {
                meta.addEnchant(Enchantment.LUCK, 1, true);
                meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
            }

            // The stored value equals the price shown in the lore, because both use finalPrice.
            meta.getPersistentDataContainer().set(dropPriceKey, PersistentDataType.DOUBLE, finalPrice);
            item.setItemMeta(meta);
        }
        return item;
    }

    public void updateHologram(PlacedGenerator pg) {
        GeneratorType type = generatorTypes.get(pg.getGeneratorTypeId());
        if (type == null) return;

        String holoName = getHologramName(pg.getLocation());
        List<String> holoLines = new ArrayList<>();
        // Null lines are dropped and empty lines become a space, so blank spacer lines survive.
        for (String line : type.getHologramLines()) {
            if (line == null) continue;
            if (line.isEmpty()) line = " ";
            holoLines.add(colorizeHologramLine(line, pg, type));
        }

        if (pg.isCorrupted()) {
            holoLines.add(" ");
            String corruptedLine = plugin.getConfig().getString("MrUltimateGenerators.Generators.CorruptedGeneratorHologramLine", "&c\u2716 Corrupted Generator!");
            holoLines.add(MrLibColors.colorize(corruptedLine));
        }

        MrLibHologramManager manager = MrLibHologramManager.getInstance();

        // The first parsable "#Settings:YLevel:" line sets the hologram height; unparsable ones are skipped
        double yLevel = 1.25;
        for (String line : type.getHologramLines()) {
            if (line != null && line.startsWith("#Settings:YLevel:")) {
                try {
                    yLevel = Double.parseDouble(line.substring("#Settings:YLevel:".length()));
                } catch (NumberFormatException ignored) {
                    continue;
                }
                break;
            }
        }

        // At the defaults the hologram sits 1.25 + 3.5 = 4.75 blocks above the block. A corrupted
        // generator adds another 3.5, giving 8.25.
        double corruptedOffset = plugin.getConfig().getDouble("MrUltimateGenerators.Generators.CorruptedYOffset", 3.5);
        double staticOffset = 3.5 + (pg.isCorrupted() ? corruptedOffset : 0.0);
        
        Location holoLoc = pg.getLocation().clone().add(0.5, yLevel + staticOffset, 0.5);

        // When the generator's state has changed, the hologram is deleted and recreated so the new
        // height takes effect. Otherwise only the text is updated in place. syncState follows each
        // recreation so the next pass sees no change.
        if (manager.hologramExists(holoName)) {
            if (pg.hasStateChanged()) {
                manager.deleteHologram(holoName);
                cleanNearbyHolograms(pg.getLocation());
                manager.createHologram(holoName, holoLoc, holoLines);
                pg.syncState();
            } else {
                manager.updateHologram(holoName, holoLines);
            }
        } else {
            // Stray entities in the column are cleared before creating, so a leftover display does
            // not sit under the new one.
            cleanNearbyHolograms(pg.getLocation());
            manager.createHologram(holoName, holoLoc, holoLines);
            pg.syncState();
        }
    }

    private void cleanNearbyHolograms(Location loc) {
        if (loc == null || loc.getWorld() == null) return;
        // Searches 1 block out horizontally and 10 vertically, then keeps only entities in the
        // same block column.
        for (org.bukkit.entity.Entity entity : loc.getWorld().getNearbyEntities(loc, 1, 10, 1)) {
            if (entity instanceof org.bukkit.entity.TextDisplay || entity instanceof org.bukkit.entity.ArmorStand) {
                if (entity.getLocation().getBlockX() == loc.getBlockX() && entity.getLocation().getBlockZ() == loc.getBlockZ()) {
                    // Entities tagged by the hologram library, through the key or the metadata,
                    // are removed whatever their type. Untagged ones are removed only if they are
                    // text displays, so untagged armor stands stay.
                    if (!entity.getPersistentDataContainer().has(new NamespacedKey(plugin, "MrLibCore-Hologram"), PersistentDataType.BYTE)
                            && !entity.hasMetadata("MrLibCore-Hologram")) {
                        if (entity.getType().name().equals("TEXT_DISPLAY")) {
                            entity.remove();
                        }
                    } else {
                        entity.remove();
                    }
                }
            }
        }
    }

    private String colorizeHologramLine(String line, PlacedGenerator pg, GeneratorType type) {
        // [TimeLeft] shows a red cross instead of the countdown while the generator is corrupted.
        String result = line
                .replace("[TimeLeft]", pg.isCorrupted() ? "&c\u2716" : String.valueOf(pg.getTimeLeft()))
                .replace("[GeneratorLevel]", String.valueOf(pg.getLevel()))
                .replace("[Name]", type.getName())
                .replace("[Type]", type.getId());

        // Lines starting with '#' keep their technical prefix uncolored; only the part from the first color code is colorized
        if (result.startsWith("#")) {
            int firstBrace = result.indexOf("{#");
            int firstAmp = result.indexOf("&");

            // The earliest of "{#" or "&" marks where colouring begins. In "#tag:&aHi{#fff}" the
            // "&" at index 5 wins, so "#tag:" stays raw.
            int firstFormatIndex = -1;
            if (firstBrace != -1 && firstAmp != -1) firstFormatIndex = Math.min(firstBrace, firstAmp);
            else if (firstBrace != -1) firstFormatIndex = firstBrace;
            else if (firstAmp != -1) firstFormatIndex = firstAmp;

            if (firstFormatIndex != -1) {
                String technicalPart = result.substring(0, firstFormatIndex);
                String formattedPart = result.substring(firstFormatIndex);
                return technicalPart + MrLibColors.colorize(formattedPart);
            }
            return result;
        }

        return MrLibColors.colorize(result);
    }

    /**
     * Built from the world name and block coordinates, so any location in the same block maps to
     * the same hologram.
     */
    private String getHologramName(Location loc) {
        return "mug_" + loc.getWorld().getName() + "_" + loc.getBlockX() + "_" + loc.getBlockY() + "_" + loc.getBlockZ();
    }

    /**
     * Unlike addLoadedGenerator, the hologram is drawn immediately.
     */
    public void addPlacedGenerator(PlacedGenerator pg) {
        placedGenerators.put(pg.getLocation(), pg);
        updateHologram(pg);
    }

    /**
     * Deletes the named hologram and then sweeps the column, so leftover entities from earlier
     * draws also go.
     */
    public void removePlacedGenerator(Location loc) {
        placedGenerators.remove(loc);
        MrLibHologramManager.getInstance().deleteHologram(getHologramName(loc));
        cleanNearbyHolograms(loc);
    }

    /**
     * Returns the live map, so changes made by callers affect the generation task directly.
     */
    public Map<Location, PlacedGenerator> getPlacedGenerators() {
        return placedGenerators;
    }

    public Map<String, GeneratorType> getGeneratorTypes() {
        return generatorTypes;
    }

    public ItemStack createGeneratorItem(String id, int amount) {
        return createGeneratorItem(id, amount, 1, false);
    }

    /**
     * Returns null for an unknown id. The material comes from the item section's "material",
     * falling back to the type's Item setting and then to STONE.
     */
    public ItemStack createGeneratorItem(String id, int amount, int level, boolean corrupted) {
        GeneratorType type = generatorTypes.get(id);
        if (type == null) return null;
        ConfigurationSection itemSec = type.getItemConfig();

        Material mat = Material.AIR;
        if (itemSec != null) {
            mat = Material.matchMaterial(itemSec.getString("material", type.getItemMaterial()));
        } else {
            mat = Material.matchMaterial(type.getItemMaterial());
        }
        if (mat == null) mat = Material.STONE;
        ItemStack item = new ItemStack(mat, amount);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            String name = type.getName();
            List<String> lore = new ArrayList<>();
            
            if (itemSec != null) {
                name = itemSec.getString("Name", name);
                List<String> loreFormat = itemSec.getStringList("Lore");
                
                // The highest configured level key, or 1 when no levels are defined.
                int maxLevel = type.getLevels().keySet().stream().max(Integer::compare).orElse(1);
                String status = corrupted ? 
                    plugin.getMessage("States.Broken", "Corrupted") : 
                    plugin.getMessage("States.Working", "Working");

                for (String l : loreFormat) {
                    lore.add(MrLibColors.colorize(l
                            .replace("[BuyPrice]", String.valueOf(type.getBuyPrice()))
                            .replace("[GeneratorLevel]", String.valueOf(level))
                            .replace("[MaxLevel]", String.valueOf(maxLevel))
                            .replace("[CurrentState]", status)));
                }
                
                if (itemSec.getBoolean("glowing", false)) {
                    meta.addEnchant(Enchantment.LUCK, 1, true);
                    meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
                }
            } else {
                lore.add(MrLibColors.colorize("&7Place to start generating!"));
            }
            meta.setDisplayName(MrLibColors.colorize(name));
            meta.setLore(lore);
            // Tags the item with type id, level and corruption flag. The flag is stored as INTEGER
            // 1 or 0 rather than a boolean.
            meta.getPersistentDataContainer().set(generatorKey, PersistentDataType.STRING, id);
            meta.getPersistentDataContainer().set(levelKey, PersistentDataType.INTEGER, level);
            meta.getPersistentDataContainer().set(corruptedKey, PersistentDataType.INTEGER, corrupted ? 1 : 0);
            item.setItemMeta(meta);
        }
        return item;
    }
}
