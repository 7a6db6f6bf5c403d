// Stand-in for the Bukkit API (the Minecraft server is the host): slots of item stacks; getContents gives
// the live stacks, and a stack whose amount drops to 0 leaves its slot empty, as on the server.
package org.bukkit.inventory;

import java.util.HashMap;

import org.bukkit.Material;

public class Inventory {
    private final InventoryHolder holder;
    private final String title;
    private final ItemStack[] slots;

    public Inventory(InventoryHolder holder, int size, String title) {
        this.holder = holder;
        this.title = title;
        this.slots = new ItemStack[size];
    }

    public InventoryHolder getHolder() { return holder; }
    public String getTitle() { return title; }
    public int getSize() { return slots.length; }

    public ItemStack getItem(int slot) {
        ItemStack item = slots[slot];
        if (item == null || item.getType() == Material.AIR || item.getAmount() <= 0) return slots[slot] = null;
        return item;
    }

    public void setItem(int slot, ItemStack item) {
        slots[slot] = item;
    }

    public ItemStack[] getContents() {
        ItemStack[] contents = new ItemStack[slots.length];
        for (int i = 0; i < slots.length; i++) contents[i] = getItem(i);
        return contents;
    }

    /** Fills similar stacks up to their size, then empty slots; returns what did not fit, by argument index. */
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            int left = items[i].getAmount();
            for (int pass = 0; pass < 2 && left > 0; pass++) {
                for (int slot = 0; slot < slots.length && left > 0; slot++) {
                    ItemStack current = getItem(slot);
                    if (pass == 0 && current != null && current.isSimilar(items[i])) {
                        int moved = Math.min(left, current.getMaxStackSize() - current.getAmount());
                        if (moved > 0) {
                            current.setAmount(current.getAmount() + moved);
                            left -= moved;
                        }
                    } else if (pass == 1 && current == null) {
                        ItemStack stack = items[i].clone();
                        stack.setAmount(Math.min(left, stack.getMaxStackSize()));
                        slots[slot] = stack;
                        left -= stack.getAmount();
                    }
                }
            }
            if (left > 0) {
                ItemStack rest = items[i].clone();
                rest.setAmount(left);
                leftover.put(i, rest);
            }
        }
        return leftover;
    }
}
