// Stand-in for the Minecraft server that hosts the plugin: it reports the libraries that the plugin
// hooks into as enabled plugins, loads plugins/*.jar through their plugin.yml, enables them, runs one
// tick, then carries out console lines, one action a line, until "stop" or the end of input.
package standin;

import eu.fenvilix.mrlibcore.LibraryPlugin;
import eu.fenvilix.mrlibcore.economy.MrLibEconomy;
import eu.fenvilix.mrlibcore.guide.GuideCategory;
import eu.fenvilix.mrlibcore.guide.GuideItem;
import eu.fenvilix.mrlibcore.guide.MrLibGuideManager;
import eu.fenvilix.mrSellChests.api.MrSellChestsAPI;
import eu.fenvilix.mrultimateshop.api.MrUltimateShopAPI;
import me.clip.placeholderapi.PlaceholderAPI;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.boss.BossBar;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.entity.TextDisplay;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stands in for the game server that hosts the plugin, with a much narrower reach than a real one.
 * Each hooked library except one is an empty plugin that only reports its name. Jars in plugins/
 * load in file-name order rather than by their declared dependencies. The world is a block list
 * kept as text. Console lines are harness verbs that act for players, and any unknown verb goes on
 * as a console command.
 */
public final class StandInServer {
    private final File root;
    private final Server server;

    private StandInServer(File root, PrintStream out) {
        this.root = root;
        this.server = new Server(out);
        Bukkit.setServer(server);
    }

    /** Runs a server in the given folder (default: the current one), reading the console from standard input. */
    public static void main(String[] args) throws IOException {
        File root = new File(args.length > 0 ? args[0] : ".");
        run(root, new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)), System.out);
    }

    public static void run(File root, BufferedReader in, PrintStream out) throws IOException {
        StandInServer host = new StandInServer(root, out);
        host.start();
        for (String line; (line = in.readLine()) != null;) {
            if (line.isBlank()) continue;
            host.server.print("> " + line);
            // "stop" is caught here and never reaches dispatchCommand, and the end of input stops
            // the server the same way.
            if (line.trim().equals("stop")) break;
            try {
                host.console(line.trim().split(" +"), line);
            } catch (RuntimeException e) {
                host.server.getLogger().log(Level.SEVERE, "Console line failed: " + line, e);
            }
        }
        host.stop();
    }

    /** The world's blocks, kept in world/blocks.txt between starts, as a server keeps its world. */
    private File blocksFile() {
        return new File(root, "world/blocks.txt");
    }

    private void start() {
        try {
            World world = server.getWorld("world");
            if (blocksFile().exists()) {
                for (String line : Files.readAllLines(blocksFile().toPath())) {
                    String[] p = line.split(" ");
                    world.setType(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]), Material.valueOf(p[3]));
                }
            }
        } catch (IOException e) {
            server.getLogger().log(Level.SEVERE, "Could not read the world", e);
        }
        library(new LibraryPlugin(), "MrLibCore");
        for (String name : List.of("PlaceholderAPI", "MrSellChests", "MrUltimateShop")) library(new JavaPlugin() { }, name);
        File[] jars = new File(root, "plugins").listFiles((dir, name) -> name.endsWith(".jar"));
        if (jars != null) {
            Arrays.sort(jars);
            for (File jar : jars) {
                try {
                    server.getPluginManager().enablePlugin(server.getPluginManager().loadPlugin(jar));
                } catch (Exception e) {
                    server.getLogger().log(Level.SEVERE, "Could not load " + jar, e);
                }
            }
        }
        // One tick runs before the first console line, so a runTask scheduled in onEnable has run
        // by then; on the server, time moves on its own.
        server.getScheduler().tick();
        server.getLogger().info("Done: type a console line, or stop");
    }

    private void library(JavaPlugin plugin, String name) {
        // These plugins have no jar, unlike any plugin the server loads, and they are enabled
        // before anything in plugins/.
        plugin.init(server, new PluginDescriptionFile(name, "stand-in", plugin.getClass().getName()), new File(root, "plugins/" + name), null);
        server.getPluginManager().enablePlugin(plugin);
    }

    /** Disables the plugins, last loaded first, then reports the boss bars that are still shown. */
    private void stop() {
        List<Plugin> plugins = server.getPluginManager().getPlugins();
        Collections.reverse(plugins);
        for (Plugin plugin : plugins) server.getPluginManager().disablePlugin(plugin);
        for (BossBar bar : server.getBossBars()) {
            if (!bar.getPlayers().isEmpty()) server.getLogger().warning("Boss bar still shown: " + bar.getTitle());
        }
        List<String> blocks = new ArrayList<>();
        server.getWorld("world").getBlocks().forEach((p, type) -> blocks.add(p.get(0) + " " + p.get(1) + " " + p.get(2) + " " + type));
        try {
            blocksFile().getParentFile().mkdirs();
            Files.write(blocksFile().toPath(), blocks);
        } catch (IOException e) {
            server.getLogger().log(Level.SEVERE, "Could not save the world", e);
        }
        server.getLogger().info("Stopped");
    }

    private void console(String[] a, String line) {
        switch (a[0]) {
            case "join":
                server.addPlayer(a[1], a.length > 2 && a[2].equals("op"));
                server.getLogger().info(a[1] + " joined");
                return;
            case "perm":
                player(a[1]).addPermission(a[2]);
                return;
            case "money":
                if (a.length > 2) MrLibEconomy.setBalance(player(a[1]), MrLibEconomy.EconomyType.VAULT, null, Double.parseDouble(a[2]));
                server.print("[money] " + a[1] + ": " + money(MrLibEconomy.getBalance(player(a[1]), MrLibEconomy.EconomyType.VAULT, null)));
                return;
            case "as":
                command(player(a[1]), afterPlayer(line));
                return;
            case "tab":
                tab(player(a[1]), line.replaceFirst("^\\s*tab +\\S+ +", ""));
                return;
            case "hold":
                player(a[1]).getInventory().setHeldItemSlot(Integer.parseInt(a[2]));
                return;
            case "inv":
                printSlots(player(a[1]).getInventory());
                return;
            case "place":
                place(player(a[1]), block(a, 2));
                return;
            case "break":
                breakBlock(player(a[1]), block(a, 2));
                return;
            case "use":
                use(player(a[1]), a.length > 4 ? block(a, 2) : null);
                return;
            case "menu":
                menu(player(a[1]));
                return;
            case "click":
                click(player(a[1]), Integer.parseInt(a[2]));
                return;
            case "pickup":
                pickup(player(a[1]));
                return;
            case "tick":
                for (int i = a.length > 1 ? Integer.parseInt(a[1]) : 1; i > 0; i--) server.getScheduler().tick();
                return;
            case "world":
                world();
                return;
            case "papi":
                server.print("[papi] " + PlaceholderAPI.setPlaceholders(player(a[1]), afterPlayer(line)));
                return;
            case "price":
                price(player(a[1]));
                return;
            case "guide":
                MrLibGuideManager.getInstance().getPluginCategories().forEach((plugin, root) -> guide(plugin + ": ", "", root));
                return;
            default:
                command(server.getConsoleSender(), line.trim());
        }
    }

    private static String money(double amount) {
        return String.format(java.util.Locale.ROOT, "%.2f", amount);
    }

    private Player player(String name) {
        Player player = server.getPlayer(name);
        if (player == null) throw new IllegalArgumentException(name + " has not joined");
        return player;
    }

    /** The held stack, or null with an empty hand. */
    private static ItemStack held(Player player) {
        return player.getInventory().getItem(player.getInventory().getHeldItemSlot());
    }

    /** What follows "<verb> <player> " in a console line. */
    private static String afterPlayer(String line) {
        return line.trim().split(" +", 3)[2];
    }

    private Block block(String[] a, int from) {
        return server.getWorld("world").getBlockAt(Integer.parseInt(a[from]), Integer.parseInt(a[from + 1]), Integer.parseInt(a[from + 2]));
    }

    private void command(org.bukkit.command.CommandSender sender, String commandLine) {
        if (!server.dispatchCommand(sender, commandLine)) server.getLogger().info("Unknown command: " + commandLine);
    }

    private void tab(Player player, String commandLine) {
        String[] parts = commandLine.split(" ", -1);
        PluginCommand command = server.getPluginCommand(parts[0].toLowerCase());
        if (command == null || parts.length < 2) {
            server.getLogger().info("Nothing to complete: " + commandLine);
            return;
        }
        List<String> options = command.tabComplete(player, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
        server.print("[tab] " + String.join(", ", options));
    }

    /** The block is set before the event, and put back when a listener cancels it; otherwise one item is used. */
    private void place(Player player, Block block) {
        ItemStack held = held(player);
        if (held == null || block.getType() != Material.AIR) {
            server.getLogger().info("Cannot place: " + (held == null ? "empty hand" : "block is taken"));
            return;
        }
        block.setType(held.getType());
        BlockPlaceEvent event = new BlockPlaceEvent(block, player, held);
        server.getPluginManager().callEvent(event);
        if (event.isCancelled()) block.setType(Material.AIR);
        else held.setAmount(held.getAmount() - 1);
    }

    private void breakBlock(Player player, Block block) {
        Material type = block.getType();
        if (type == Material.AIR) {
            server.getLogger().info("Nothing to break there");
            return;
        }
        BlockBreakEvent event = new BlockBreakEvent(block, player);
        server.getPluginManager().callEvent(event);
        if (event.isCancelled()) return;
        // One stack of the block's own material is dropped, where the server drops by the block's
        // loot, such as cobblestone for stone.
        if (event.isDropItems()) block.getWorld().dropItemNaturally(block.getLocation(), new ItemStack(type));
        block.setType(Material.AIR);
    }

    private void use(Player player, Block block) {
        ItemStack held = held(player);
        // Only right clicks are imitated, and a use with no coordinates is RIGHT_CLICK_AIR. The
        // event fires even with an empty hand, which on the server does not happen for a click on
        // air.
        Action action = block == null ? Action.RIGHT_CLICK_AIR : Action.RIGHT_CLICK_BLOCK;
        server.getPluginManager().callEvent(new PlayerInteractEvent(player, action, held, block));
    }

    private void menu(Player player) {
        Inventory open = player.getOpenInventory();
        if (open == null) {
            server.print("[menu] " + player.getName() + " has no menu open");
            return;
        }
        server.print("[menu] \"" + open.getTitle() + "\" (" + open.getSize() + " slots)");
        printSlots(open);
    }

    private void click(Player player, int slot) {
        Inventory open = player.getOpenInventory();
        if (open == null) {
            server.print("[menu] " + player.getName() + " has no menu open");
            return;
        }
        server.getPluginManager().callEvent(new InventoryClickEvent(player, open, slot));
    }

    private void printSlots(Inventory inventory) {
        ItemStack[] contents = inventory.getContents();
        for (int slot = 0; slot < contents.length; slot++) {
            if (contents[slot] != null) server.print("  " + slot + ": " + contents[slot]);
        }
    }

    private void pickup(Player player) {
        int count = 0;
        // Every item entity in the player's world is picked up wherever it lies, where players on
        // the server collect only items near them.
        for (Entity entity : player.getWorld().getEntities()) {
            if (entity instanceof Item) {
                ItemStack stack = ((Item) entity).getItemStack();
                count += stack.getAmount();
                player.getInventory().addItem(stack);
                entity.remove();
            }
        }
        server.getLogger().info(player.getName() + " picked up " + count + " items");
    }

    private void world() {
        for (World world : server.getWorlds()) {
            for (Map.Entry<List<Integer>, Material> block : world.getBlocks().entrySet()) {
                List<Integer> p = block.getKey();
                server.print("[world] block " + p.get(0) + " " + p.get(1) + " " + p.get(2) + ": " + block.getValue());
            }
            for (Entity entity : world.getEntities()) {
                if (entity instanceof Item) {
                    server.print("[world] item at " + entity.getLocation() + ": " + ((Item) entity).getItemStack());
                } else if (entity instanceof TextDisplay) {
                    server.print("[world] hologram at " + entity.getLocation() + ": " + ((TextDisplay) entity).getText().replace("\n", " | "));
                }
            }
        }
        for (BossBar bar : server.getBossBars()) {
            List<String> names = new ArrayList<>();
            for (Player player : bar.getPlayers()) names.add(player.getName());
            if (!names.isEmpty()) server.print("[world] boss bar \"" + bar.getTitle() + "\" " + bar.getProgress() + " to " + names);
        }
    }

    private void price(Player player) {
        ItemStack held = player.getInventory().getItemInMainHand();
        for (eu.fenvilix.mrSellChests.api.PriceProvider provider : MrSellChestsAPI.getInstance().getPriceProviders()) {
            if (provider.isAvailable()) server.print("[price] sell chests: " + provider.getName() + ": " + money(provider.getSellPrice(held, player)));
        }
        for (eu.fenvilix.mrultimateshop.api.PriceProvider provider : MrUltimateShopAPI.getInstance().getPriceProviders()) {
            server.print("[price] shop: " + provider.getName() + ": " + money(provider.getSellPrice(held, player)));
        }
    }

    private void guide(String plugin, String indent, GuideCategory category) {
        server.print("[guide] " + plugin + indent + category.getName() + " (" + category.getId() + ", " + category.getIcon().getType() + ")");
        for (GuideItem item : category.getItems()) server.print("[guide] " + indent + "  - " + item.getId() + ": " + item.getItem());
        for (GuideCategory sub : category.getSubCategories()) guide("", indent + "  ", sub);
    }
}
