/*
 * Loads booster definitions from boosters.yml, turns them into tagged items, and tracks each
 * player's active boosters in memory by UUID. A right-click with a tagged item calls
 * activateBooster, which starts or extends a booster for one effect type and queues a database
 * write; rows read back from the database enter through loadActiveBooster. getPlayerMultiplier
 * multiplies together every active booster of one effect type, and a repeating scheduler job drops
 * expired entries about once a second. The constructor loads the config and starts that job.
 */
package eu.fenvilix.mrultimategenerators.manager;

import eu.fenvilix.mrlibcore.utils.MrLibColors;
import eu.fenvilix.mrultimategenerators.MrUltimateGenerators;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

public class BoosterManager implements Listener {

    private final MrUltimateGenerators plugin;
    /**
     * Booster definitions keyed by their section id in boosters.yml; the map is rebuilt on each
     * loadBoosters call.
     */
    private final Map<String, BoosterType> boosterTypes = new HashMap<>();
    /**
     * Active boosters per player. A list stays in the map even after the expiry job empties it.
     */
    private final Map<UUID, List<ActiveBooster>> activeBoosters = new HashMap<>();
    private final NamespacedKey boosterKey;

    public BoosterManager(MrUltimateGenerators plugin) {
        this.plugin = plugin;
        this.boosterKey = new NamespacedKey(plugin, "booster_id");
        loadBoosters();
        startBoosterTask();
    }

    public void loadBoosters() {
        // Clearing first makes ids removed from the file disappear on reload, while boosters
        // already granted stay in activeBoosters.
        boosterTypes.clear();
        File file = new File(plugin.getDataFolder(), "boosters.yml");
        // Copies the bundled default file only when none exists, so an edited file is never
        // overwritten.
        if (!file.exists()) plugin.saveResource("boosters.yml", false);
        
        YamlConfiguration config = YamlConfiguration.loadConfiguration(file);
        ConfigurationSection section = config.getConfigurationSection("MrUltimateGenerators.Boosters");
        if (section == null) return;

        for (String id : section.getKeys(false)) {
            ConfigurationSection bSec = section.getConfigurationSection(id);
            if (bSec == null) continue;

            ConfigurationSection settings = bSec.getConfigurationSection("Settings");
            if (settings == null) settings = bSec.getConfigurationSection("Head"); // Fallback section name
            if (settings == null) continue;

            // Multiplier is read first, then Boost. If neither is set the booster multiplies by
            // 1.0 and has no effect.
            double mult = settings.getDouble("Multiplier", settings.getDouble("Boost", 1.0));
            // Duration is in seconds. With the default of 0 the booster ends immediately and the
            // expiry job removes it within about a second.
            int duration = settings.getInt("Duration", 0);
            boolean stackable = settings.getBoolean("Stackable", true);
            
            // An unknown Type name falls back to SELLBOOST rather than skipping the booster.
            String typeStr = settings.getString("Type", "SELLBOOST").toUpperCase();
            EventManager.EventType type;
            try {
                type = EventManager.EventType.valueOf(typeStr);
            } catch (IllegalArgumentException e) {
                type = EventManager.EventType.SELLBOOST;
            }

            ConfigurationSection itemSec = bSec.getConfigurationSection("Item");
            // The Item section is stored as it is, and may be null; it is read only when an item
            // is created.
            boosterTypes.put(id, new BoosterType(id, mult, duration, stackable, type, itemSec));
        }
    }

    public ItemStack createBoosterItem(String id) {
        BoosterType type = boosterTypes.get(id);
        if (type == null) return null;

        ConfigurationSection itemSec = type.getItemSection();
        // Without an Item section every key below takes its default.
        if (itemSec == null) itemSec = new YamlConfiguration();
        // Lower-case keys are tried before capitalised ones, and an unknown material name becomes
        // DIAMOND.
        String matStr = itemSec.getString("material", itemSec.getString("Material", "DIAMOND"));
        Material mat = Material.matchMaterial(matStr);
        if (mat == null) mat = Material.DIAMOND;
        
        ItemStack item = new ItemStack(mat);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(MrLibColors.colorize(itemSec.getString("Name", itemSec.getString("display-name", "&aBooster"))));
            
            List<String> lore = new ArrayList<>();
            for (String line : itemSec.getStringList("Lore")) lore.add(MrLibColors.colorize(line));
            meta.setLore(lore);
            
            if (itemSec.getBoolean("glowing", itemSec.getBoolean("Glowing", false))) {
                // The enchantment only supplies the glint; HIDE_ENCHANTS keeps it out of the
                // tooltip.
                meta.addEnchant(Enchantment.LUCK, 1, true);
                meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
            }
            
            // A value of -1 means no custom model data was configured; any other value is applied.
            int cmd = itemSec.getInt("custom-model-data", itemSec.getInt("CustomModelData", -1));
            if (cmd != -1) meta.setCustomModelData(cmd);
            
            // onInteract reads this tag to recognise the item, and the id must still be a key of
            // boosterTypes for it to activate.
            meta.getPersistentDataContainer().set(boosterKey, PersistentDataType.STRING, id);
            item.setItemMeta(meta);
        }
        return item;
    }

    @EventHandler
    public void onInteract(PlayerInteractEvent event) {
        // Only right-clicks on air or on a block are handled.
        if (event.getAction() != Action.RIGHT_CLICK_AIR && event.getAction() != Action.RIGHT_CLICK_BLOCK) return;
        ItemStack item = event.getItem();
        if (item == null || item.getType() == Material.AIR) return;
        
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return;
        
        String id = meta.getPersistentDataContainer().get(boosterKey, PersistentDataType.STRING);
        if (id == null) return;

        // The click is cancelled for any tagged item, even one whose id is no longer configured,
        // so the material's normal right-click use never happens.
        event.setCancelled(true);
        Player p = event.getPlayer();
        // An item is used up only when its booster was activated or extended.
        if (boosterTypes.containsKey(id) && activateBooster(p, id)) {
            // Takes one item from the stack in hand.
            item.setAmount(item.getAmount() - 1);
        }
    }

    /**
     * Boosters are matched by effect type, not by id, so two booster ids that share a Type extend
     * one entry instead of stacking multipliers. Returns false when nothing was activated or extended.
     */
    public boolean activateBooster(Player player, String id) {
        BoosterType type = boosterTypes.get(id);
        if (type == null) return false;

        // Creates the player's list the first time a booster is activated for them.
        List<ActiveBooster> list = activeBoosters.computeIfAbsent(player.getUniqueId(), k -> new ArrayList<>());
        // Only the first active entry with the same effect type is considered.
        ActiveBooster existing = list.stream().filter(b -> b.type == type.eventType).findFirst().orElse(null);

        if (existing != null) {
            // A non-stackable booster is refused while any booster of its effect type is active,
            // even one that came from a different id.
            if (!type.isStackable()) {
                player.sendMessage(MrLibColors.colorize(plugin.getMessage("Prefix", "") + "&cYou already have an active booster of this type!"));
                return false;
            }
            // Adds this booster's duration to the remaining time. For example, 120 s left plus a
            // 300 s booster leaves 420 s. The existing multiplier is kept.
            existing.endTime += type.getDuration() * 1000L;
            // The saved row keeps the first booster's id and multiplier, not those of the booster
            // just used.
            plugin.getDatabaseManager().saveBooster(player.getUniqueId(), existing.typeId, existing.multiplier, existing.endTime);
            player.sendMessage(MrLibColors.colorize(plugin.getMessage("Prefix", "") + "&aBooster duration extended!"));
        } else {
            // The duration is in seconds, so 600 gives an end time 600000 ms from now.
            long endTime = System.currentTimeMillis() + (type.getDuration() * 1000L);
            ActiveBooster active = new ActiveBooster(id, type.getBoost(), endTime, type.eventType);
            list.add(active);
            // The write is queued on the DatabaseManager's writer thread, so the booster is
            // already in memory before its row is stored.
            plugin.getDatabaseManager().saveBooster(player.getUniqueId(), id, type.getBoost(), endTime);
            player.sendMessage(MrLibColors.colorize(plugin.getMessage("Prefix", "") + "&aBooster activated!"));
        }
        return true;
    }

    /**
     * Used when loading from the database and by /mug boost add. A DIRECT_<TYPE> id names its effect
     * type itself; other rows whose type is no longer configured are ignored. The stored multiplier
     * is used rather than the current config value.
     */
    public void loadActiveBooster(UUID uuid, String typeId, double multiplier, long endTime) {
        BoosterType type = boosterTypes.get(typeId);
        // A configured id supplies its own effect type. Otherwise the DIRECT_ prefix is removed
        // and the rest is passed to valueOf, so DIRECT_SPEEDBOOST maps to SPEEDBOOST.
        EventManager.EventType eventType = type != null ? type.eventType
                : typeId.startsWith("DIRECT_") ? EventManager.EventType.valueOf(typeId.substring("DIRECT_".length())) : null;
        // A row that names neither a configured booster nor a DIRECT_ type is not loaded into
        // memory.
        if (eventType == null) return;
        List<ActiveBooster> list = activeBoosters.computeIfAbsent(uuid, k -> new ArrayList<>());
        // No check is made for an existing entry of the same type, so this multiplier combines
        // with the others in getPlayerMultiplier.
        list.add(new ActiveBooster(typeId, multiplier, endTime, eventType));
    }

    public double getPlayerMultiplier(UUID uuid, EventManager.EventType type) {
        List<ActiveBooster> list = activeBoosters.get(uuid);
        if (list == null) return 1.0;
        // Multiplies all the matching multipliers, starting from 1.0. For example, 1.5 and 2.0
        // give 3.0, and a player with no matching boosters gets 1.0. An entry past its end time
        // still counts until the expiry job removes it.
        return list.stream().filter(b -> b.type == type).mapToDouble(b -> b.multiplier).reduce(1.0, (a, b) -> a * b);
    }

    private void startBoosterTask() {
        // Runs on the server thread every 20 ticks, about once a second, with the first run one
        // second after start.
        Bukkit.getScheduler().runTaskTimer(plugin, () -> {
            long now = System.currentTimeMillis();
            for (List<ActiveBooster> list : activeBoosters.values()) {
                // Expired entries leave memory only. Their database rows are deleted when
                // DatabaseManager.loadBoosters next finds them expired.
                list.removeIf(b -> b.endTime <= now);
            }
        }, 20L, 20L);
    }

    public NamespacedKey getBoosterKey() { return boosterKey; }
    public Map<String, BoosterType> getBoosterTypes() { return boosterTypes; }

    /**
     * Fixed definition of one configured booster: its multiplier, duration in seconds, stacking
     * rule, effect type and item section.
     */
    public static class BoosterType {
        private final String id;
        private final double boost;
        private final int duration;
        private final boolean stackable;
        private final EventManager.EventType eventType;
        private final ConfigurationSection itemSection;

        public BoosterType(String id, double boost, int duration, boolean stackable, EventManager.EventType eventType, ConfigurationSection itemSection) {
            this.id = id;
            this.boost = boost;
            this.duration = duration;
            this.stackable = stackable;
            this.eventType = eventType;
            this.itemSection = itemSection;
        }

        public String getId() { return id; }
        public double getBoost() { return boost; }
        public int getDuration() { return duration; }
        public boolean isStackable() { return stackable; }
        public EventManager.EventType getEventType() { return eventType; }
        public ConfigurationSection getItemSection() { return itemSection; }
    }

    /**
     * One running booster of a player; endTime is its only mutable field, moved forward when a
     * stackable booster extends it.
     */
    public static class ActiveBooster {
        private final String typeId;
        private final double multiplier;
        /**
         * Epoch milliseconds at which the booster expires.
         */
        private long endTime;
        private final EventManager.EventType type;

        public ActiveBooster(String typeId, double multiplier, long endTime, EventManager.EventType type) {
            this.typeId = typeId;
            this.multiplier = multiplier;
            this.endTime = endTime;
            this.type = type;
        }

        public String getTypeId() { return typeId; }
        public double getMultiplier() { return multiplier; }
        public long getEndTime() { return endTime; }
        public void setEndTime(long endTime) { this.endTime = endTime; }
        public EventManager.EventType getType() { return type; }
    }
    /**
     * Returns a new list, so callers can change it without touching boosterTypes.
     */
    public List<String> getAvailableBoosterIds() {
        return new ArrayList<>(boosterTypes.keySet());
    }
}
