/*
 * Suggests completions for the plugin's command. It picks a fixed list or a list supplied by a
 * manager, based on how many arguments have been typed and what the first two are, then keeps only
 * the entries that start with the word being typed. Generator type ids, event ids and booster ids
 * are fetched from the managers on every call, so they follow whatever those managers hold at that
 * moment.
 */
package eu.fenvilix.mrultimategenerators;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.util.StringUtil;

public class TabComplete implements TabCompleter {

    private final MrUltimateGenerators plugin;

    public TabComplete(MrUltimateGenerators plugin) {
        this.plugin = plugin;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        final List<String> completions = new ArrayList<>();
        List<String> suggestions = new ArrayList<>();

        // args.length includes the word still being typed, so a length of 1 means the subcommand
        // itself is being completed.
        if (args.length == 1) {
            suggestions = Arrays.asList("give", "shop", "booster", "boost", "event", "selldrops", "reload", "help");
        } else if (args.length == 2) {
            if (args[0].equalsIgnoreCase("give")) {
                // Returning null instead of a list lets Bukkit fall back to its default
                // completion, which offers online player names.
                return null; // Player names
            } else if (args[0].equalsIgnoreCase("booster") || args[0].equalsIgnoreCase("boost")) {
                suggestions = Arrays.asList("give", "add");
            } else if (args[0].equalsIgnoreCase("event")) {
                suggestions = Arrays.asList("start", "stop");
            }
        } else if (args.length == 3) {
            if (args[0].equalsIgnoreCase("give")) {
                suggestions = new ArrayList<>(plugin.getGeneratorManager().getGeneratorTypes().keySet());
            } else if (args[0].equalsIgnoreCase("booster") || args[0].equalsIgnoreCase("boost")) {
                return null; // Player names
            } else if (args[0].equalsIgnoreCase("event") && args[1].equalsIgnoreCase("start")) {
                suggestions = plugin.getEventManager().getAvailableEventIds();
            }
        } else if (args.length == 4) {
            if (args[0].equalsIgnoreCase("booster") || args[0].equalsIgnoreCase("boost")) {
                if (args[1].equalsIgnoreCase("give")) {
                    suggestions = plugin.getBoosterManager().getAvailableBoosterIds();
                } else if (args[1].equalsIgnoreCase("add")) {
                    // The fourth word of booster add takes a multiplier, the fifth a duration in
                    // seconds and the sixth an effect type name.
                    suggestions = Arrays.asList("1.5", "2.0", "3.0");
                }
            }
        } else if (args.length == 5) {
            if ((args[0].equalsIgnoreCase("booster") || args[0].equalsIgnoreCase("boost")) && args[1].equalsIgnoreCase("add")) {
                suggestions = Arrays.asList("300", "600", "1200", "3600"); // Seconds
            }
        } else if (args.length == 6) {
            if ((args[0].equalsIgnoreCase("booster") || args[0].equalsIgnoreCase("boost")) && args[1].equalsIgnoreCase("add")) {
                suggestions = Arrays.asList("SELLBOOST", "SPEEDBOOST", "DOUBLE_DROPS");
            }
        }

        // Keeps the suggestions that begin with the last argument, ignoring case. For example,
        // typing "BO" as the first word keeps booster and boost. Any argument combination not
        // matched above leaves suggestions empty, so nothing is offered.
        StringUtil.copyPartialMatches(args[args.length - 1], suggestions, completions);
        // Natural string order puts a prefix first, so the "bo" example returns boost before
        // booster.
        Collections.sort(completions);

        return completions;
    }
}
