/*
 * Stores placed generators and active boosters in a MrLibDatabase chosen from the config, either
 * SQLite (the default) or MySQL. Loads run synchronously on the calling thread and pass each row
 * to the GeneratorManager or BoosterManager. Saves and deletes are queued on a single writer
 * thread. disconnect lets that queue drain before the connection closes. When the Database section
 * is missing, no database is registered and every method returns without doing anything.
 */
package eu.fenvilix.mrultimategenerators.manager;

import eu.fenvilix.mrlibcore.database.MrLibDatabase;
import eu.fenvilix.mrlibcore.database.MrLibDatabaseManager;
import eu.fenvilix.mrultimategenerators.MrUltimateGenerators;
import eu.fenvilix.mrultimategenerators.models.PlacedGenerator;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.configuration.ConfigurationSection;

public class DatabaseManager {

    private final MrUltimateGenerators plugin;
    private MrLibDatabase database;
    // Writes run off the main thread one at a time, in the order they were asked for.
    private final ExecutorService writer = Executors.newSingleThreadExecutor();

    public DatabaseManager(MrUltimateGenerators plugin) {
        this.plugin = plugin;
        setupDatabase();
        createTables();
    }

    private void setupDatabase() {
        ConfigurationSection dbSec = plugin.getConfig().getConfigurationSection("MrUltimateGenerators.Database");
        // A missing Database section leaves database null, which turns every later method into a
        // no-op.
        if (dbSec == null) return;
        // Any type other than MYSQL, in any letter case, selects SQLite.
        String type = dbSec.getString("Type", "SQLITE").toUpperCase();
        if (type.equals("MYSQL")) {
            ConfigurationSection mysql = dbSec.getConfigurationSection("MySQL");
            database = MrLibDatabaseManager.registerMySQL("MrUltimateGenerators", mysql.getString("Host"), mysql.getInt("Port"), mysql.getString("Database"), mysql.getString("User"), mysql.getString("Password"));
        } else {
            // The SQLite file name defaults to data.db.
            database = MrLibDatabaseManager.registerSQLite(plugin, dbSec.getString("SQLite.FileName", "data.db"));
        }
    }

    private void createTables() {
        if (database == null) return;
        
        // The primary key on world and block coordinates allows one row per block, so the REPLACE
        // in saveGenerator updates a block's row instead of adding another.
        database.createTable("mug_generators", 
            "world VARCHAR(64), x INT, y INT, z INT, type VARCHAR(64), owner VARCHAR(36), timeLeft INT, corrupted BOOLEAN, level INT, PRIMARY KEY (world, x, y, z)");
        
        // uuid is the primary key, so each player has at most one stored booster row, and each
        // saveBooster replaces the one before.
        database.createTable("mug_boosters",
            "uuid VARCHAR(36) PRIMARY KEY, typeId VARCHAR(64), multiplier DOUBLE, endTime BIGINT");
    }

    public void loadGenerators(GeneratorManager generatorManager) {
        if (database == null) return;
        // The query runs synchronously, so this call blocks until the whole table has been read.
        try (ResultSet rs = database.executeQuerySync("SELECT * FROM mug_generators")) {
            while (rs.next()) {
                Location loc = new Location(Bukkit.getWorld(rs.getString("world")), rs.getInt("x"), rs.getInt("y"), rs.getInt("z"));
                // Rows whose world isn't loaded at this moment are skipped but stay in the table.
                if (loc.getWorld() == null) continue;
                
                generatorManager.addLoadedGenerator(new PlacedGenerator(
                    loc,
                    rs.getString("type"),
                    UUID.fromString(rs.getString("owner")),
                    rs.getInt("timeLeft"),
                    rs.getBoolean("corrupted"),
                    rs.getInt("level")
                ));
            }
        } catch (SQLException e) { throw new IllegalStateException("Could not load the placed generators", e); }
    }

    public void saveGenerator(PlacedGenerator placed) {
        if (database == null) return;
        // The getters are read now, on the calling thread; the write runs later on the writer.
        Object[] row = {
                placed.getLocation().getWorld().getName(),
                placed.getLocation().getBlockX(),
                placed.getLocation().getBlockY(),
                placed.getLocation().getBlockZ(),
                placed.getGeneratorTypeId(),
                placed.getOwner().toString(),
                placed.getTimeLeft(),
                placed.isCorrupted(),
                placed.getLevel()
        };
        // Queued writes run in call order. For example, a save followed by removeGenerator for the
        // same block ends with the row deleted.
        writer.execute(() -> {
            database.executeUpdate("REPLACE INTO mug_generators (world, x, y, z, type, owner, timeLeft, corrupted, level) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)", row);
        });
    }

    public void removeGenerator(Location loc) {
        if (database == null) return;
        // Unlike saveGenerator, the world name and coordinates are read when the job runs on the
        // writer thread, not when it is queued.
        writer.execute(() -> {
            database.executeUpdate("DELETE FROM mug_generators WHERE world = ? AND x = ? AND y = ? AND z = ?",
                loc.getWorld().getName(), loc.getBlockX(), loc.getBlockY(), loc.getBlockZ()
            );
        });
    }

    public void loadBoosters(BoosterManager boosterManager) {
        if (database == null) return;
        try (ResultSet rs = database.executeQuerySync("SELECT * FROM mug_boosters")) {
            while (rs.next()) {
                UUID uuid = UUID.fromString(rs.getString("uuid"));
                String typeId = rs.getString("typeId");
                double multiplier = rs.getDouble("multiplier");
                long endTime = rs.getLong("endTime");
                
                // Expired rows are deleted instead of loaded; a row whose end time equals the
                // current time counts as expired.
                if (endTime > System.currentTimeMillis()) {
                    boosterManager.loadActiveBooster(uuid, typeId, multiplier, endTime);
                } else {
                    removeBooster(uuid);
                }
            }
        } catch (SQLException e) { throw new IllegalStateException("Could not load the active boosters", e); }
    }

    public void saveBooster(UUID uuid, String typeId, double multiplier, long endTime) {
        if (database == null) return;
        writer.execute(() -> {
            database.executeUpdate("REPLACE INTO mug_boosters (uuid, typeId, multiplier, endTime) VALUES (?, ?, ?, ?)",
                uuid.toString(), typeId, multiplier, endTime
            );
        });
    }

    public void removeBooster(UUID uuid) {
        if (database == null) return;
        writer.execute(() -> {
            database.executeUpdate("DELETE FROM mug_boosters WHERE uuid = ?", uuid.toString());
        });
    }

    public void disconnect() {
        // The writes already asked for are finished before the connection closes.
        writer.shutdown();
        try {
            // Waits at most one minute for the queued writes; the connection is closed after that
            // either way.
            writer.awaitTermination(1, TimeUnit.MINUTES);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the caller can still see the interruption.
            Thread.currentThread().interrupt();
        }
        if (database != null) database.disconnect();
    }
}
