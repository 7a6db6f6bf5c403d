// Stand-in for the core library's help pages, written from its callers: each plugin registers its commands, and
// a player reads them five to a page.
package eu.fenvilix.mrlibcore.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public final class MrLibHelper {
    private static final int PER_PAGE = 5;
    private static final Map<String, List<CommandInfo>> COMMANDS = new HashMap<>();
    private static final Map<String, String> BASE_COMMANDS = new HashMap<>();

    private MrLibHelper() {
    }

    public static class CommandInfo {
        private final String usage;
        private final String description;
        private final String example;

        public CommandInfo(String usage, String description, String example) {
            this.usage = usage;
            this.description = description;
            this.example = example;
        }

        public String getUsage() { return usage; }
        public String getDescription() { return description; }
        public String getExample() { return example; }
    }

    public static void registerPluginCommands(Plugin plugin, String pluginName, String baseCommand, List<CommandInfo> commands) {
        COMMANDS.put(pluginName, new ArrayList<>(commands));
        BASE_COMMANDS.put(pluginName, baseCommand);
    }

    /** Shows one page; a page out of range shows the nearest one. */
    public static void showPluginHelp(Player player, String pluginName, int page) {
        List<CommandInfo> commands = COMMANDS.get(pluginName);
        if (commands == null || commands.isEmpty()) {
            player.sendMessage(MrLibColors.colorize("&cNo help is registered for " + pluginName + "."));
            return;
        }
        int pages = (commands.size() + PER_PAGE - 1) / PER_PAGE;
        page = Math.max(1, Math.min(page, pages));
        player.sendMessage(MrLibColors.colorize("&8---- &e" + pluginName + " &7help &8(" + page + "/" + pages + ") ----"));
        for (CommandInfo info : commands.subList((page - 1) * PER_PAGE, Math.min(commands.size(), page * PER_PAGE))) {
            player.sendMessage(MrLibColors.colorize("&e" + info.getUsage() + " &8- &7" + info.getDescription()));
            player.sendMessage(MrLibColors.colorize("&8  e.g. &f" + info.getExample()));
        }
        if (page < pages) {
            player.sendMessage(MrLibColors.colorize("&7Next page: &e" + BASE_COMMANDS.get(pluginName) + " help " + (page + 1)));
        }
    }
}
