// Stand-in for the Bukkit API (the Minecraft server is the host): one world, the joined players, the
// plugins, the tick scheduler, the boss bars and the commands of plugin.yml; it prints to one stream.
package org.bukkit;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Logger;

import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
    private final PrintStream out;
    private final Logger logger;
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final ConsoleCommandSender console = new ConsoleCommandSender(this);
    private final Map<String, World> worlds = new LinkedHashMap<>();
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final List<BossBar> bossBars = new ArrayList<>();

    public Server(PrintStream out) {
        this.out = out;
        this.logger = JavaPlugin.createLogger(this, "server");
        worlds.put("world", new World("world"));
    }

    /** Prints one line of output, with the colour codes removed. */
    public synchronized void print(String line) {
        out.println(line.replaceAll("\u00a7.", ""));
        out.flush();
    }

    public Logger getLogger() {
        return logger;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    public World getWorld(String name) {
        return worlds.get(name);
    }

    public List<World> getWorlds() {
        return new ArrayList<>(worlds.values());
    }

    /** A player joins (or is found again): the host's login, with an op flag. */
    public Player addPlayer(String name, boolean op) {
        Player player = players.computeIfAbsent(name.toLowerCase(), k -> new Player(name, getWorld("world")));
        if (op) player.setOp(true);
        return player;
    }

    public Player getPlayer(String name) {
        return name == null ? null : players.get(name.toLowerCase());
    }

    public Collection<Player> getOnlinePlayers() {
        return new ArrayList<>(players.values());
    }

    public OfflinePlayer getOfflinePlayer(UUID id) {
        for (Player player : players.values()) {
            if (player.getUniqueId().equals(id)) return player;
        }
        return new OfflinePlayer() {
            public UUID getUniqueId() { return id; }
            public String getName() { return null; }
            public boolean isOnline() { return false; }
            public Player getPlayer() { return null; }
        };
    }

    public BossBar createBossBar(String title, BarColor color, BarStyle style) {
        BossBar bar = new BossBar(title, color, style);
        bossBars.add(bar);
        return bar;
    }

    public List<BossBar> getBossBars() {
        return new ArrayList<>(bossBars);
    }

    public int broadcastMessage(String message) {
        for (Player player : players.values()) player.sendMessage(message);
        console.sendMessage(message);
        return players.size();
    }

    /** The command of an enabled plugin's plugin.yml with this name, or null. */
    public PluginCommand getPluginCommand(String name) {
        for (Plugin plugin : pluginManager.getPlugins()) {
            if (plugin instanceof JavaPlugin && plugin.isEnabled()) {
                PluginCommand command = ((JavaPlugin) plugin).getCommand(name);
                if (command != null) return command;
            }
        }
        return null;
    }

    /** Runs a command line as the sender; false when no plugin declares the command. */
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] parts = commandLine.trim().split(" +");
        PluginCommand command = getPluginCommand(parts[0].toLowerCase());
        if (command == null) return false;
        command.execute(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
        return true;
    }
}
