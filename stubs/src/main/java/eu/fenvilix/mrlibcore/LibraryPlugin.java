// Stand-in for the core library plugin (eu.fenvilix.mrlibcore), written from the callers: routes clicks in its menus and, on
// shutdown, closes the databases that a plugin left open.
package eu.fenvilix.mrlibcore;

import eu.fenvilix.mrlibcore.database.MrLibDatabaseManager;
import eu.fenvilix.mrlibcore.gui.MrLibGUI;

import org.bukkit.plugin.java.JavaPlugin;

public class LibraryPlugin extends JavaPlugin {

    @Override
    public void onEnable() {
        getServer().getPluginManager().registerEvents(new MrLibGUI.ClickListener(), this);
    }

    @Override
    public void onDisable() {
        MrLibDatabaseManager.closeAll(getLogger());
    }
}
