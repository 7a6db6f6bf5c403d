// Stand-in for the core library's plugin registration, written from its caller: notes the plugin in the log.
package eu.fenvilix.mrlibcore;

import org.bukkit.plugin.java.JavaPlugin;

public final class MrLibRegisterPlugin {
    private MrLibRegisterPlugin() {
    }

    public static void register(JavaPlugin plugin, String id, boolean enabled) {
        plugin.getServer().getPluginManager().getPlugin("MrLibCore").getLogger()
                .info("Registered " + plugin.getName() + " as " + id);
    }
}
