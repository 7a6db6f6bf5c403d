package eu.fenvilix.mrultimategenerators;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Storage in MySQL/MariaDB (Database.Type: MYSQL), run when the server that .ci/run sets up answers. */
class MySqlStorageTest {
    @TempDir
    Path dir;

    @Test
    void generatorsAndBoostersSurviveARestartInMariaDb() throws Exception {
        try (Connection c = DriverManager.getConnection("jdbc:mariadb://localhost:3306/mrultimategenerators", "mug", "mug")) {
            c.createStatement().execute("DROP TABLE IF EXISTS mug_generators, mug_boosters");
        } catch (SQLException e) {
            Assumptions.abort("No MariaDB server on localhost:3306: " + e.getMessage());
        }
        ServerRun server = new ServerRun(dir).file("generators.yml", ServerRun.TEST_GENERATORS)
                .file("config.yml", Files.readString(Path.of("src/main/resources/config.yml")).replace("Type: SQLITE", "Type: MYSQL"));
        server.run("join Steve", "mug give Steve A", "place Steve 0 64 0", "mug boost add Steve 2.0 300 SELLBOOST");
        String[] r = server.run("join Steve", "papi Steve %mrultimategenerators_placed% x%mrultimategenerators_multiplier%");
        assertTrue(r[2].contains("[papi] 1 x2.0"), String.join("", r));
        assertTrue(Files.notExists(server.dataFolder().resolve("data.db")));
    }
}
