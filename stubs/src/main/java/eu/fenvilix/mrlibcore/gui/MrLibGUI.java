// Stand-in for the core library's menus, written from its callers: a chest menu whose slots may carry a click
// handler; a click in it never moves an item.
package eu.fenvilix.mrlibcore.gui;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

public class MrLibGUI implements InventoryHolder {
    private final Inventory inventory;
    private final Map<Integer, Consumer<InventoryClickEvent>> handlers = new HashMap<>();

    public MrLibGUI(String title, int rows) {
        this.inventory = new Inventory(this, rows * 9, title);
    }

    @Override
    public Inventory getInventory() {
        return inventory;
    }

    public void setItem(int slot, ItemStack item, Consumer<InventoryClickEvent> onClick) {
        inventory.setItem(slot, item);
        if (onClick != null) handlers.put(slot, onClick);
        else handlers.remove(slot);
    }

    public void open(Player player) {
        player.openInventory(inventory);
    }

    /** Cancels every click in a menu of this kind and hands it to the clicked slot's handler. */
    public static class ClickListener implements Listener {
        @EventHandler
        public void onClick(InventoryClickEvent event) {
            if (!(event.getInventory().getHolder() instanceof MrLibGUI)) return;
            event.setCancelled(true);
            Consumer<InventoryClickEvent> handler = ((MrLibGUI) event.getInventory().getHolder()).handlers.get(event.getSlot());
            if (handler != null) handler.accept(event);
        }
    }
}
