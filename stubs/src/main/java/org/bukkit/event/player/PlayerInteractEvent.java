// Stand-in for the Bukkit API (the Minecraft server is the host): a player clicks the air or a block.
package org.bukkit.event.player;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.CancellableEvent;
import org.bukkit.event.block.Action;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

public class PlayerInteractEvent extends CancellableEvent {
    private final Player player;
    private final Action action;
    private final ItemStack item;
    private final Block clickedBlock;

    public PlayerInteractEvent(Player player, Action action, ItemStack item, Block clickedBlock) {
        this.player = player;
        this.action = action;
        this.item = item;
        this.clickedBlock = clickedBlock;
    }

    public Player getPlayer() { return player; }
    public Action getAction() { return action; }
    /** The live held stack, or null with an empty hand. */
    public ItemStack getItem() { return item; }
    public Block getClickedBlock() { return clickedBlock; }
    /** The stand-in server clicks with the main hand only. */
    public EquipmentSlot getHand() { return EquipmentSlot.HAND; }
}
