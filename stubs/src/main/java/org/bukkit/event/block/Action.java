// Stand-in for the Bukkit API (the Minecraft server is the host): how a player clicked.
package org.bukkit.event.block;

public enum Action {
    RIGHT_CLICK_BLOCK, RIGHT_CLICK_AIR
}
