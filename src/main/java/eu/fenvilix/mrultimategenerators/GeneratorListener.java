/*
 * Turns tagged items into tracked generator blocks and back again. When a player places a block
 * whose item carries a generator ID in its persistent data, the placement is checked against the
 * player's limit, then recorded in the GeneratorManager and saved through the DatabaseManager.
 * Breaking a tracked block drops a fresh generator item with the same level and corrupted flag,
 * and removes the record from both places. Right-clicking a tracked block opens its menu. Breaking
 * and right-clicking are allowed only for the owner or for holders of the admin permission.
 */
package eu.fenvilix.mrultimategenerators;

import eu.fenvilix.mrultimategenerators.manager.GeneratorManager;
import eu.fenvilix.mrultimategenerators.models.GeneratorType;
import eu.fenvilix.mrultimategenerators.models.PlacedGenerator;

import org.bukkit.Material;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.permissions.PermissionAttachmentInfo;
import org.bukkit.persistence.PersistentDataType;

public class GeneratorListener implements Listener {

    private final MrUltimateGenerators plugin;

    public GeneratorListener(MrUltimateGenerators plugin) {
        this.plugin = plugin;
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onPlace(BlockPlaceEvent e) {
        ItemStack item = e.getItemInHand();
        if (item == null || item.getType() == Material.AIR)
            return;

        ItemMeta meta = item.getItemMeta();
        if (meta == null)
            return;

        GeneratorManager mgr = plugin.getGeneratorManager();
        String generatorId = meta.getPersistentDataContainer().get(mgr.getGeneratorKey(), PersistentDataType.STRING);
        // Items without the generator ID tag, or with an empty one, are ordinary blocks and pass
        // through untouched.
        if (generatorId == null || generatorId.isEmpty())
            return;

        // Check Limit
        int current = mgr.getPlacedCount(e.getPlayer().getUniqueId());
        // The limit is the highest of the configured default (3 when unset) and every numeric
        // suffix on the player's maxgens permissions. For example, default 3 with maxgens.5 and
        // maxgens.10 gives 10, while maxgens.vip fails to parse and is ignored.
        int limit = plugin.getConfig().getInt("MrUltimateGenerators.Generators.DefaultMaxLimit", 3);

        // Permission limits
        for (PermissionAttachmentInfo pai : e.getPlayer().getEffectivePermissions()) {
            String perm = pai.getPermission().toLowerCase();
            if (perm.startsWith("mrultimategenerators.maxgens.")) {
                try {
                    int pLimit = Integer.parseInt(perm.substring("mrultimategenerators.maxgens.".length()));
                    if (pLimit > limit)
                        limit = pLimit;
                } catch (NumberFormatException ignored) {
                }
            }
        }

        // The count already includes earlier placements, so with a limit of 3 and 3 placed, the
        // fourth placement is cancelled.
        if (current >= limit) {
            plugin.sendMessage(e.getPlayer(), "Limit-Reached", "&cYou have reached your generator limit ([limit])!",
                    "[limit]", String.valueOf(limit));
            e.setCancelled(true);
            return;
        }

        // The limit is checked before this lookup, so an item whose ID matches no configured type
        // is placed as a normal block and never recorded.
        GeneratorType type = mgr.getGeneratorTypes().get(generatorId);
        if (type != null) {
            // Level defaults to 1 and corruption to off when the item lacks those tags; corruption
            // is stored as the integer 1.
            int level = meta.getPersistentDataContainer().getOrDefault(mgr.getLevelKey(), PersistentDataType.INTEGER,
                    1);
            boolean corrupted = meta.getPersistentDataContainer()
                    .getOrDefault(mgr.getCorruptedKey(), PersistentDataType.INTEGER, 0) == 1;

            PlacedGenerator placed = new PlacedGenerator(e.getBlock().getLocation(), generatorId,
                    e.getPlayer().getUniqueId(), type.getTimer(), corrupted, level);
            mgr.addPlacedGenerator(placed);
            plugin.getDatabaseManager().saveGenerator(placed);

            plugin.sendMessage(e.getPlayer(), "Place-Success", "&aYou placed a generator!", "[name]", type.getName());
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onBreak(BlockBreakEvent e) {
        GeneratorManager mgr = plugin.getGeneratorManager();
        // Only blocks recorded at this exact location are generators; all other breaks pass
        // through.
        PlacedGenerator placed = mgr.getPlacedGenerator(e.getBlock().getLocation());
        if (placed != null) {
            if (!placed.getOwner().equals(e.getPlayer().getUniqueId())
                    && !e.getPlayer().hasPermission("mrultimategenerators.admin")) {
                plugin.sendMessage(e.getPlayer(), "Not-Owner", "&cYou are not the owner of this generator!");
                e.setCancelled(true);
                return;
            }

            GeneratorType type = mgr.getGeneratorTypes().get(placed.getGeneratorTypeId());
            if (type != null) {
                plugin.sendMessage(e.getPlayer(), "Break-Success", "&cYou removed a generator!", "[name]",
                        type.getName());

                // Drop the generator item at the block
                ItemStack item = mgr.createGeneratorItem(placed.getGeneratorTypeId(), 1, placed.getLevel(),
                        placed.isCorrupted());
                // The dropped item is rebuilt from the stored record, so the block keeps its level
                // and corrupted state when placed again.
                e.getBlock().getWorld().dropItemNaturally(e.getBlock().getLocation(), item);
                e.setDropItems(false); // Prevent vanilla drop
            }

            // The record is removed from memory and from the database even when its type is no
            // longer configured, in which case no item is dropped.
            mgr.removePlacedGenerator(e.getBlock().getLocation());
            plugin.getDatabaseManager().removeGenerator(e.getBlock().getLocation());
        }
    }

    @EventHandler
    public void onInteract(PlayerInteractEvent e) {
        if (e.getAction() != Action.RIGHT_CLICK_BLOCK)
            return;
        if (e.getClickedBlock() == null)
            return;

        PlacedGenerator placed = plugin.getGeneratorManager().getPlacedGenerator(e.getClickedBlock().getLocation());
        if (placed != null) {
            e.setCancelled(true); // Prevent the block's own interaction
            // The click arrives once for each hand; the off hand's copy is only cancelled.
            if (e.getHand() != EquipmentSlot.HAND) return;
            // Non-owners get a message, but the click stays cancelled, so they cannot use the
            // block either.
            if (!placed.getOwner().equals(e.getPlayer().getUniqueId())
                    && !e.getPlayer().hasPermission("mrultimategenerators.admin")) {
                plugin.sendMessage(e.getPlayer(), "Not-Owner", "&cYou are not the owner of this generator!");
                return;
            }
            plugin.getMenuManager().openGeneratorMenu(e.getPlayer(), placed);
        }
    }
}
