/*
 * Serves as the plugin's entry point and shared hub. onEnable loads the config files, builds the
 * database, generator, menu, event and booster managers, hooks optional integrations, registers
 * the listeners and the /mug command, starts generation, and then loads saved generators and
 * boosters. Other classes reach the managers, configs and message helpers through the getters
 * here. The /mug handler dispatches on its first argument to info, help, reload, give, boost,
 * shop, selldrops and event, most of which check their own permission. Messages come from
 * messages.yml with a built-in default, have their [key] placeholders replaced, and are sent
 * behind a configurable prefix.
 */
package eu.fenvilix.mrultimategenerators;

import eu.fenvilix.mrlibcore.MrLibRegisterPlugin;
import eu.fenvilix.mrlibcore.economy.MrLibEconomy;
import eu.fenvilix.mrlibcore.utils.MrLibColors;
import eu.fenvilix.mrlibcore.utils.MrLibHelper;
import eu.fenvilix.mrultimategenerators.integrations.MrLibGuideIntegration;
import eu.fenvilix.mrultimategenerators.integrations.MrSellChestsIntegration;
import eu.fenvilix.mrultimategenerators.integrations.MrUltimateShopHook;
import eu.fenvilix.mrultimategenerators.integrations.PlaceholderAPIIntegration;
import eu.fenvilix.mrultimategenerators.manager.BoosterManager;
import eu.fenvilix.mrultimategenerators.manager.DatabaseManager;
import eu.fenvilix.mrultimategenerators.manager.EventManager;
import eu.fenvilix.mrultimategenerators.manager.GeneratorManager;
import eu.fenvilix.mrultimategenerators.menu.MenuManager;

import java.io.File;
import java.util.ArrayList;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.java.JavaPlugin;

public class MrUltimateGenerators extends JavaPlugin implements CommandExecutor, Listener {

    private GeneratorManager generatorManager;
    private DatabaseManager databaseManager;
    private MenuManager menuManager;
    private EventManager eventManager;
    private BoosterManager boosterManager;
    /**
     * loadConfigs replaces these three with fresh objects on every reload, so callers should fetch
     * them through the getters instead of holding on to them.
     */
    private FileConfiguration shopConfig;
    private FileConfiguration generatorMenuConfig;
    private FileConfiguration messagesConfig;

    @Override
    public void onEnable() {
        // Register with MrLibCore
        MrLibRegisterPlugin.register(this, "mrultimategenerators", true);

        // The default config must be on disk before loadConfigs runs, because its reloadConfig
        // reads the file back from the data folder.
        saveDefaultConfig();
        loadConfigs();

        // Initialize Managers
        this.databaseManager = new DatabaseManager(this);
        this.generatorManager = new GeneratorManager(this);
        this.menuManager = new MenuManager(this);
        this.eventManager = new EventManager(this);
        this.boosterManager = new BoosterManager(this);

        // PlaceholderAPI Integration
        if (getServer().getPluginManager().getPlugin("PlaceholderAPI") != null) {
            try {
                new PlaceholderAPIIntegration(this).register();
                Bukkit.getConsoleSender().sendMessage(
                        MrLibColors.colorize("{#ff0000>}MrUltimateGenerators{#eb0000<} &aPlaceholderAPI integration enabled!"));
            } catch (Exception e) {
                getLogger().warning("Failed to enable PlaceholderAPI integration: " + e.getMessage());
            }
        }

        // MrSellChests Direct Integration
        if (Bukkit.getPluginManager().isPluginEnabled("MrSellChests")) {
            try {
                // Class.forName confirms that the other plugin exposes the expected price API
                // class before the integration is built; if the class is missing, the hook is
                // skipped without a message.
                Class.forName("eu.fenvilix.mrSellChests.api.PriceProvider");
                new MrSellChestsIntegration(this).register();
            } catch (ClassNotFoundException ignored) {
            }
        }

        // MrUltimateShop Integration
        if (Bukkit.getPluginManager().isPluginEnabled("MrUltimateShop")) {
            try {
                // This uses the same guard as above, applied to the shop plugin's price API.
                Class.forName("eu.fenvilix.mrultimateshop.api.PriceProvider");
                MrUltimateShopHook.register(this);
            } catch (ClassNotFoundException ignored) {
            }
        }

        // Register built-in guide
        new MrLibGuideIntegration(this).register();

        // Listeners & Commands
        Bukkit.getPluginManager().registerEvents(this, this);
        Bukkit.getPluginManager().registerEvents(new GeneratorListener(this), this);
        Bukkit.getPluginManager().registerEvents(boosterManager, this);
        // getCommand returns null when the command is not declared in the plugin descriptor, so
        // both of these calls need mug listed there.
        getCommand("mug").setExecutor(this);
        getCommand("mug").setTabCompleter(new TabComplete(this));

        // Start Systems
        generatorManager.startGenerationTask();

        // Load placed generators and active boosters
        databaseManager.loadGenerators(generatorManager);
        // Boosters load into the booster manager that was just registered as a listener.
        databaseManager.loadBoosters(boosterManager);

        // Register help commands for /mug help
        Bukkit.getScheduler().runTask(this, this::registerHelpCommands);

        Bukkit.getConsoleSender()
                .sendMessage(MrLibColors.colorize("{#ff0000>}MrUltimateGenerators{#eb0000<} &aPlugin enabled!"));
    }

    @Override
    public void onDisable() {
        // Stops the event timers and boss bar, then closes the database.
        eventManager.shutdown();
        databaseManager.disconnect();
    }

    /**
     * Builds the /mug help entries, each with syntax, description and example, and hands them to
     * MrLibHelper, whose showPluginHelp later pages through them.
     */
    private void registerHelpCommands() {
        ArrayList<MrLibHelper.CommandInfo> commands = new ArrayList<>();
        commands.add(new MrLibHelper.CommandInfo("/mug give <player> <type> <amount>",
                "Give generator to player", "/mug give Player123 WHEAT 1"));
        commands.add(new MrLibHelper.CommandInfo("/mug shop", "Open generator shop", "/mug shop"));
        commands.add(new MrLibHelper.CommandInfo("/mug boost give <player> <id> [amount]",
                "Give booster item to player", "/mug boost give Player123 SpeedX2"));
        commands.add(new MrLibHelper.CommandInfo("/mug boost add <player> <mult> <sec> <type>",
                "Add temporary boost to player", "/mug boost add Player123 2.0 300 SELLBOOST"));
        commands.add(new MrLibHelper.CommandInfo("/mug event <start/stop> <id>",
                "Manage global events", "/mug event start double_sell"));
        commands.add(new MrLibHelper.CommandInfo("/mug selldrops", "Sell all generator drops in inventory", "/mug selldrops"));
        commands.add(new MrLibHelper.CommandInfo("/mug reload", "Reload plugin configuration", "/mug reload"));

        MrLibHelper.registerPluginCommands(this, "MrUltimateGenerators", "/mug", commands);
    }

    /**
     * Rereads config.yml, then for each of shopmenu.yml, generatormenu.yml and messages.yml copies
     * the bundled default only when the file is missing, so edits survive, and loads it fresh. It
     * is called on enable and by /mug reload.
     */
    public void loadConfigs() {
        reloadConfig();
        File shopFile = new File(getDataFolder(), "shopmenu.yml");
        if (!shopFile.exists())
            saveResource("shopmenu.yml", false);
        shopConfig = YamlConfiguration.loadConfiguration(shopFile);

        File genMenuFile = new File(getDataFolder(), "generatormenu.yml");
        if (!genMenuFile.exists())
            saveResource("generatormenu.yml", false);
        generatorMenuConfig = YamlConfiguration.loadConfiguration(genMenuFile);

        File msgFile = new File(getDataFolder(), "messages.yml");
        if (!msgFile.exists())
            saveResource("messages.yml", false);
        messagesConfig = YamlConfiguration.loadConfiguration(msgFile);
    }

    /**
     * Looks up the key under the MrUltimateGenerators section of messages.yml, falls back to def
     * when the key is absent, and returns the text with its color codes translated.
     */
    public String getMessage(String path, String def) {
        String msg = messagesConfig.getString("MrUltimateGenerators." + path, def);
        if (msg == null)
            return MrLibColors.colorize(def);
        return MrLibColors.colorize(msg);
    }

    public void sendMessage(CommandSender sender, String path, String def) {
        sendMessage(sender, path, def, new String[0]);
    }

    /**
     * replacements holds key/value pairs, so ("[limit]", "5") turns "limit ([limit])" into "limit
     * (5)". A trailing key without a value is skipped. The prefix is looked up on each call, so a
     * reload takes effect at once.
     */
    public void sendMessage(CommandSender sender, String path, String def, String... replacements) {
        String prefix = getMessage("Prefix", "{#ff0000>}MrUltimateGenerators{#eb0000<} &8| &7");
        String message = getMessage(path, def);

        for (int i = 0; i < replacements.length; i += 2) {
            if (i + 1 < replacements.length) {
                message = message.replace(replacements[i], replacements[i + 1]);
            }
        }

        sender.sendMessage(MrLibColors.colorize(prefix + message));
    }

    /** What does not fit in the player's inventory is dropped at their feet. */
    public void giveItem(Player player, ItemStack item) {
        // addItem returns the stacks that did not fit, and each of those is dropped separately at
        // the player's location.
        player.getInventory().addItem(item).values().forEach(left -> player.getWorld().dropItem(player.getLocation(), left));
    }

    /**
     * Every branch returns true, including unknown subcommands, so Bukkit never prints the
     * descriptor's usage text.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // With no arguments the command shows the banner, with the version read from the plugin
        // descriptor.
        if (args.length == 0) {
            sender.sendMessage(MrLibColors.colorize(""));
            sender.sendMessage(
                    MrLibColors.colorize("  {#45FF59>}&lMrUltimateGenerators{#A5FF6E<} &7v" + getDescription().getVersion()));
            sender.sendMessage(MrLibColors.colorize("  &7Modern generator system for your server."));
            sender.sendMessage(MrLibColors.colorize(""));
            sender.sendMessage(MrLibColors.colorize("  &fStatus: &aOperational"));
            sender.sendMessage(MrLibColors.colorize("  &fAuthor: &eExampleDev"));
            sender.sendMessage(MrLibColors.colorize(""));
            sender.sendMessage(MrLibColors.colorize("  &7Type {#45FF59>}/mug help{#A5FF6E<} &7for commands."));
            sender.sendMessage(MrLibColors.colorize(""));
            return true;
        }

        // Subcommands match case-insensitively; later arguments such as player names and IDs keep
        // their case.
        String sub = args[0].toLowerCase();

        if (sub.equals("help")) {
            if (sender instanceof Player) {
                // A missing or non-numeric page number leaves the page at 1.
                int page = 1;
                if (args.length > 1) {
                    try {
                        page = Integer.parseInt(args[1]);
                    } catch (Exception ignored) {
                    }
                }
                MrLibHelper.showPluginHelp((Player) sender, "MrUltimateGenerators", page);
            } else {
                // The console gets a short fixed usage list, because the paged help needs a
                // Player.
                sender.sendMessage(MrLibColors.colorize("&c/mug give <player> <id> [amount]"));
                sender.sendMessage(MrLibColors.colorize("&c/mug reload"));
            }
            return true;
        }

        if (sub.equals("reload")) {
            if (!sender.hasPermission("mrultimategenerators.reload")) {
                sendMessage(sender, "No-Permission", "&cNo permission!");
                return true;
            }
            // The config files are reread first so the managers rebuild from the new values;
            // generator, booster and event data then reload in that order.
            loadConfigs();
            generatorManager.loadGenerators();
            boosterManager.loadBoosters();
            eventManager.reloadConfig();
            sendMessage(sender, "Reload-Success", "&aConfiguration reloaded successfully!");
            return true;
        }

        if (sub.equals("give")) {
            if (!sender.hasPermission("mrultimategenerators.give")) {
                sendMessage(sender, "No-Permission", "&cNo permission!");
                return true;
            }
            if (args.length < 3) {
                sender.sendMessage(MrLibColors
                        .colorize(getMessage("Prefix", "") + "&cUsage: /mug give <player> <id> [amount]"));
                return true;
            }
            Player target = Bukkit.getPlayer(args[1]);
            if (target == null) {
                sendMessage(sender, "Player-Not-Found", "&cPlayer not found!");
                return true;
            }
            String id = args[2];
            // An unparsable amount silently stays 1.
            int amount = 1;
            if (args.length >= 4) {
                try {
                    amount = Integer.parseInt(args[3]);
                } catch (Exception ignored) {
                }
            }
            ItemStack item = generatorManager.createGeneratorItem(id, amount);
            // A null item is reported to the sender as an invalid generator ID.
            if (item == null) {
                sender.sendMessage(MrLibColors.colorize(getMessage("Prefix", "") + "&cInvalid generator ID!"));
                return true;
            }
            giveItem(target, item);
            // Placeholders are replaced here instead of through sendMessage, and the prefix is
            // added by hand.
            String msg = getMessage("Give-Success", "&aGave &e[amount]x [id] &ato &e[player]&a!")
                    .replace("[amount]", String.valueOf(amount)).replace("[id]", id)
                    .replace("[player]", target.getName());
            sender.sendMessage(MrLibColors.colorize(getMessage("Prefix", "") + msg));
            return true;
        }

        if (sub.equals("boost") || sub.equals("booster")) {
            // Without an action, and for any action other than give or add, the command ends
            // silently.
            if (args.length < 2) {
                return true;
            }

            String action = args[1].toLowerCase();

            if (action.equals("give")) {
                if (!sender.hasPermission("mrultimategenerators.booster.give")) {
                    sendMessage(sender, "No-Permission", "&cNo permission!");
                    return true;
                }
                if (args.length < 4) {
                    sender.sendMessage(MrLibColors
                            .colorize(getMessage("Prefix", "") + "&cUsage: /mug boost give <player> <id> [amount]"));
                    return true;
                }
                Player target = Bukkit.getPlayer(args[2]);
                if (target == null) {
                    sendMessage(sender, "Player-Not-Found", "&cPlayer not found!");
                    return true;
                }
                String id = args[3];
                int amount = 1;
                if (args.length >= 5) {
                    try {
                        amount = Integer.parseInt(args[4]);
                    } catch (Exception ignored) {
                    }
                }
                ItemStack item = boosterManager.createBoosterItem(id);
                if (item == null) {
                    sender.sendMessage(MrLibColors.colorize(getMessage("Prefix", "") + "&cInvalid booster ID!"));
                    return true;
                }

                // One booster item is built and cloned for each copy, so an amount of 3 means
                // three giveItem calls, each of which may drop overflow at the player's feet.
                for (int i = 0; i < amount; i++) {
                    giveItem(target, item.clone());
                }

                String msg = getMessage("Booster-Give-Success",
                        "&7You have given &c[amount]x [id] &7booster to &c[player]&7.")
                        .replace("[amount]", String.valueOf(amount)).replace("[id]", id)
                        .replace("[player]", target.getName());
                sender.sendMessage(MrLibColors.colorize(getMessage("Prefix", "") + msg));
                return true;
            }

            if (action.equals("add")) {
                if (!sender.hasPermission("mrultimategenerators.boost.add")) {
                    sendMessage(sender, "No-Permission", "&cNo permission!");
                    return true;
                }
                if (args.length < 6) {
                    // /mug boost add <player> <mult> <dur> <type>
                    sender.sendMessage(MrLibColors.colorize(
                            getMessage("Prefix", "") + "&cUsage: /mug boost add <player> <mult> <dur> <type>"));
                    return true;
                }
                Player target = Bukkit.getPlayer(args[2]);
                if (target == null) {
                    sendMessage(sender, "Player-Not-Found", "&cPlayer not found!");
                    return true;
                }
                // A bad number, or a type name that is not an EventType constant, lands in the
                // catch below with one generic error.
                try {
                    double mult = Double.parseDouble(args[3]);
                    int dur = Integer.parseInt(args[4]);
                    EventManager.EventType type = EventManager.EventType.valueOf(args[5].toUpperCase());

                    // Duration is in seconds, so 300 gives an end time 300000 ms from now; the
                    // long literal makes the multiplication happen in long, so large durations do
                    // not overflow int.
                    long endTime = System.currentTimeMillis() + (dur * 1000L);
                    // The booster ID is DIRECT_ plus the type, for example DIRECT_SELLBOOST; it is
                    // applied in memory and also saved to the database, which onEnable loads
                    // boosters from.
                    boosterManager.loadActiveBooster(target.getUniqueId(), "DIRECT_" + type.name(), mult, endTime);
                    databaseManager.saveBooster(target.getUniqueId(), "DIRECT_" + type.name(), mult, endTime);

                    sender.sendMessage(
                            MrLibColors.colorize(getMessage("Prefix", "") + "&aAdded " + type.name() + " boost "
                                    + mult + "x for " + dur + "s to " + target.getName()));
                } catch (Exception e) {
                    sender.sendMessage(
                            MrLibColors.colorize(getMessage("Prefix", "") + "&cInvalid boost parameters or type!"));
                }
                return true;
            }
        }

        if (sub.equals("shop")) {
            // Console senders are ignored without a message.
            if (!(sender instanceof Player))
                return true;
            if (!sender.hasPermission("mrultimategenerators.shop")) {
                sendMessage(sender, "No-Permission", "&cNo permission!");
                return true;
            }
            if (!getConfig().getBoolean("MrUltimateGenerators.Shop.Enabled", true)) {
                sendMessage(sender, "Shop-Disabled", "&cShop is disabled!");
                return true;
            }
            menuManager.openShopMenu((Player) sender);
            return true;
        }

        if (sub.equals("selldrops")) {
            if (!(sender instanceof Player))
                return true;
            if (!sender.hasPermission("mrultimategenerators.selldrops")) {
                sendMessage(sender, "No-Permission", "&cNo permission!");
                return true;
            }
            Player p = (Player) sender;

            // With the argument hand, only the main-hand stack is checked; otherwise every slot of
            // the inventory contents is checked.
            boolean onlyHand = args.length > 1 && args[1].equalsIgnoreCase("hand");
            double total = 0;
            int count = 0;
            NamespacedKey priceKey = generatorManager.getDropPriceKey();

            ItemStack[] items = onlyHand ? new ItemStack[] { p.getInventory().getItemInMainHand() }
                    : p.getInventory().getContents();

            for (ItemStack item : items) {
                if (item == null || item.getType() == Material.AIR)
                    continue;
                ItemMeta meta = item.getItemMeta();
                // Only items tagged with a DOUBLE under the drop price key are sold, and that tag
                // holds the price of one item.
                if (meta != null && meta.getPersistentDataContainer().has(priceKey, PersistentDataType.DOUBLE)) {
                    double price = meta.getPersistentDataContainer().get(priceKey, PersistentDataType.DOUBLE);
                    // For example, 64 items at 0.5 and 10 items at 2.0 give a total of 52.0 and a
                    // count of 74.
                    total += price * item.getAmount();
                    count += item.getAmount();
                    item.setAmount(0);
                }
            }

            // The multiplier is applied once to the whole sum, so 52.0 with a 2.0 event and a 1.5
            // booster deposits 156.0.
            if (count > 0) {
                // Apply multiplier
                total *= getFinalSellMultiplier(p);

                // Use MrLibCore for economy
                String econProvider = getConfig().getString("MrUltimateGenerators.EconomyProvider", "Vault")
                        .toUpperCase();
                MrLibEconomy.EconomyType econType;
                try {
                    // The provider name is upper-cased to match the enum constants, and any
                    // unknown name falls back to VAULT.
                    econType = MrLibEconomy.EconomyType.valueOf(econProvider);
                } catch (Exception e) {
                    econType = MrLibEconomy.EconomyType.VAULT;
                }

                MrLibEconomy.deposit(p, econType, null, total);

                // The price is formatted with two decimals, and the count is the number of items
                // sold, not the number of stacks.
                String msg = getMessage("Sell-Success", "&aYou sold [count] items for [price]$!")
                        .replace("[count]", String.valueOf(count))
                        .replace("[price]", String.format("%.2f", total));
                p.sendMessage(MrLibColors.colorize(getMessage("Prefix", "") + msg));
            } else {
                sendMessage(p, "Sell-Nothing", "&cNothing to sell!");
            }
            return true;
        }

        if (sub.equals("event")) {
            if (!sender.hasPermission("mrultimategenerators.event")) {
                sendMessage(sender, "No-Permission", "&cNo permission!");
                return true;
            }
            if (args.length < 2) {
                sender.sendMessage(
                        MrLibColors.colorize(getMessage("Prefix", "") + "&cUsage: /mug event <start|stop> <id>"));
                return true;
            }

            String action = args[1].toLowerCase();
            // Any action other than start, not only stop, ends the current event, and that path
            // needs no ID.
            if (action.equals("start")) {
                if (args.length < 3) {
                    sender.sendMessage(
                            MrLibColors.colorize(getMessage("Prefix", "") + "&cUsage: /mug event start <id>"));
                    return true;
                }
                eventManager.startEvent(args[2]);
            } else {
                eventManager.endEvent();
            }
            return true;
        }

        return true;
    }

    /**
     * Multiplies the active SELLBOOST event value (1.0 when no such event runs) by the player's
     * personal SELLBOOST multiplier, so 2.0 and 1.5 give 3.0.
     */
    public double getFinalSellMultiplier(Player player) {
        double eventMult = eventManager.isEventActive(EventManager.EventType.SELLBOOST) ? eventManager.getEventValue()
                : 1.0;
        double personalMult = boosterManager.getPlayerMultiplier(player.getUniqueId(),
                EventManager.EventType.SELLBOOST);
        return eventMult * personalMult;
    }

    public GeneratorManager getGeneratorManager() {
        return generatorManager;
    }

    public DatabaseManager getDatabaseManager() {
        return databaseManager;
    }

    public MenuManager getMenuManager() {
        return menuManager;
    }

    public FileConfiguration getShopConfig() {
        return shopConfig;
    }

    /**
     * Returns the same generatormenu.yml object as getGeneratorMenuConfig.
     */
    public FileConfiguration getMenuConfig() {
        return generatorMenuConfig;
    }

    public FileConfiguration getGeneratorMenuConfig() {
        return generatorMenuConfig;
    }

    public EventManager getEventManager() {
        return eventManager;
    }

    public BoosterManager getBoosterManager() {
        return boosterManager;
    }
}
