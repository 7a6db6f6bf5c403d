// Stand-in for the Bukkit API (the Minecraft server is the host): a player placed a block from the held stack.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.CancellableEvent;
import org.bukkit.inventory.ItemStack;

public class BlockPlaceEvent extends CancellableEvent {
    private final Block block;
    private final Player player;
    private final ItemStack itemInHand;

    public BlockPlaceEvent(Block block, Player player, ItemStack itemInHand) {
        this.block = block;
        this.player = player;
        this.itemInHand = itemInHand;
    }

    public Block getBlock() { return block; }
    public Player getPlayer() { return player; }
    public ItemStack getItemInHand() { return itemInHand; }
}
