// Stand-in for the core library's database registry, written from its callers: SQLite files in a plugin's data
// folder (sqlite-jdbc) and MySQL/MariaDB servers (MariaDB's JDBC driver).
package eu.fenvilix.mrlibcore.database;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import org.bukkit.plugin.Plugin;

public final class MrLibDatabaseManager {
    private static final List<MrLibDatabase> DATABASES = new ArrayList<>();

    private MrLibDatabaseManager() {
    }

    public static MrLibDatabase registerSQLite(Plugin plugin, String fileName) {
        plugin.getDataFolder().mkdirs();
        return register(new MrLibDatabase(plugin.getName(), "jdbc:sqlite:" + new File(plugin.getDataFolder(), fileName).getPath(), null, null));
    }

    public static MrLibDatabase registerMySQL(String name, String host, int port, String database, String user, String password) {
        return register(new MrLibDatabase(name, "jdbc:mariadb://" + host + ":" + port + "/" + database, user, password));
    }

    private static MrLibDatabase register(MrLibDatabase database) {
        DATABASES.add(database);
        return database;
    }

    /** Closes, with a warning, each database that its plugin did not close. */
    public static void closeAll(Logger logger) {
        for (MrLibDatabase database : DATABASES) {
            if (database.isConnected()) {
                logger.warning("Closing database " + database.getName() + ", left open by its plugin");
                database.disconnect();
            }
        }
        DATABASES.clear();
    }
}
