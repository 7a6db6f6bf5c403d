// Stand-in for the core library's database, written from its callers: one JDBC connection, statements with
// parameters.
package eu.fenvilix.mrlibcore.database;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Level;

import org.bukkit.Bukkit;

public class MrLibDatabase {
    private final String name;
    private final String url;
    private final String user;
    private final String password;
    private Connection connection;

    public MrLibDatabase(String name, String url, String user, String password) {
        this.name = name;
        this.url = url;
        this.user = user;
        this.password = password;
    }

    public String getName() {
        return name;
    }

    private Connection connection() throws SQLException {
        if (connection == null || connection.isClosed()) connection = DriverManager.getConnection(url, user, password);
        return connection;
    }

    private PreparedStatement prepare(String sql, Object... params) throws SQLException {
        PreparedStatement statement = connection().prepareStatement(sql);
        for (int i = 0; i < params.length; i++) statement.setObject(i + 1, params[i]);
        return statement;
    }

    public void createTable(String table, String columns) {
        executeUpdate("CREATE TABLE IF NOT EXISTS " + table + " (" + columns + ")");
    }

    /** The rows of a query; closing the result set closes its statement. */
    public ResultSet executeQuerySync(String sql, Object... params) throws SQLException {
        PreparedStatement statement = prepare(sql, params);
        statement.closeOnCompletion();
        return statement.executeQuery();
    }

    /** The number of rows changed, or -1 after an error, which is logged. */
    public int executeUpdate(String sql, Object... params) {
        try (PreparedStatement statement = prepare(sql, params)) {
            return statement.executeUpdate();
        } catch (SQLException e) {
            Bukkit.getLogger().log(Level.SEVERE, "Database " + name + " failed: " + sql, e);
            return -1;
        }
    }

    public boolean isConnected() {
        try {
            return connection != null && !connection.isClosed();
        } catch (SQLException e) {
            return false;
        }
    }

    public void disconnect() {
        try {
            if (connection != null) connection.close();
        } catch (SQLException e) {
            Bukkit.getLogger().log(Level.WARNING, "Database " + name + " did not close cleanly", e);
        }
        connection = null;
    }
}
