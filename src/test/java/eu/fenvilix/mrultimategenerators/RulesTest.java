package eu.fenvilix.mrultimategenerators;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules that the jobs rest on, with their error paths, through the stand-in server. */
class RulesTest {
    @TempDir
    Path dir;

    private ServerRun testTypes() {
        return new ServerRun(dir).file("generators.yml", ServerRun.TEST_GENERATORS);
    }

    @Test
    void placeLimitIsTheLargerOfTheConfigDefaultAndAMaxgensPermission() {
        String[] r = testTypes().run("join Alex", "join Steve", "perm Alex mrultimategenerators.maxgens.2",
                "perm Steve mrultimategenerators.maxgens.4", "mug give Alex A 4", "mug give Steve A 5",
                "place Alex 0 64 0", "place Alex 1 64 0", "place Alex 2 64 0", "place Alex 3 64 0",
                "place Steve 0 64 5", "place Steve 1 64 5", "place Steve 2 64 5", "place Steve 3 64 5", "place Steve 4 64 5",
                "inv Alex", "world");
        assertTrue(r[9].contains("You placed Alpha."), r[9]);
        assertTrue(r[10].contains("[Alex] MrUltimateGenerators | You have reached your generator limit (3)."), r[10]);
        assertTrue(r[14].contains("You placed Alpha."), r[14]);
        assertTrue(r[15].contains("[Steve] MrUltimateGenerators | You have reached your generator limit (4)."), r[15]);
        assertTrue(r[16].contains("0: 1 x HAY_BLOCK"), r[16]);
        assertFalse(r[17].contains("block 3 64 0") || r[17].contains("block 4 64 5"), r[17]);
    }

    @Test
    void aHigherLevelUsesItsTimerWithItsSpeedBonusAndRaisesTheDropPrice() {
        String[] r = testTypes().run("join Steve", "money Steve 200", "mug give Steve A", "place Steve 0 64 0", "use Steve 0 64 0",
                "click Steve 15", "tick 420", "world");
        assertTrue(r[6].contains("Generator upgraded to level 2."), r[6]);
        assertTrue(r[8].contains("Alpha L2 19s") && r[8].contains("2 x WHEAT \"Crop\" lore=[8.04]"), r[8]);
    }

    @Test
    void aBrokenGeneratorStopsAndOnlyABrokenOneIsChargedForRepair() {
        String[] r = testTypes().run("join Steve", "money Steve 499", "mug give Steve A", "mug give Steve B",
                "place Steve 5 64 0", "hold Steve 1", "place Steve 0 64 0", "tick 300", "world",
                "use Steve 5 64 0", "click Steve 11", "use Steve 0 64 0", "menu Steve", "click Steve 11",
                "money Steve 500", "click Steve 11", "money Steve", "tick 20", "world");
        assertTrue(r[8].contains("[Steve] MrUltimateGenerators | Your generator at 0 64 0 broke. Open it to repair."), r[8]);
        assertTrue(r[9].split("IRON_INGOT").length == 2 && r[9].contains("hologram at 0.5 72.25 0.5: Beta \u2716s |   | Corrupted generator!"), r[9]);
        assertTrue(r[11].contains("This generator does not need a repair."), r[11]);
        assertTrue(r[13].contains("11: 1 x ANVIL \"Repair generator\" lore=[Status: Corrupted, Cost: $500"), r[13]);
        assertTrue(r[14].contains("You do not have enough money."), r[14]);
        assertTrue(r[16].contains("Generator repaired.") && r[17].contains("Steve: 0.00"), r[16] + r[17]);
        assertTrue(r[19].contains("hologram at 0.5 68.75 0.5: Beta 5s") && !r[19].contains("Corrupted"), r[19]);
    }

    @Test
    void upgradeComesBeforeEvolutionAndTheLastTypeIsAtMaxLevel() {
        String[] r = testTypes().run("join Steve", "money Steve 1200", "mug give Steve A", "place Steve 0 64 0",
                "use Steve 0 64 0", "click Steve 15", "use Steve 0 64 0", "menu Steve", "click Steve 15", "world",
                "use Steve 0 64 0", "menu Steve", "click Steve 15", "money Steve");
        assertTrue(r[6].contains("Generator upgraded to level 2."), r[6]);
        assertTrue(r[8].contains("lore=[Evolve into: Beta, Cost: $1,000"), r[8]);
        assertTrue(r[9].contains("Generator evolved into Beta."), r[9]);
        assertTrue(r[10].contains("block 0 64 0: IRON_BLOCK"), r[10]);
        assertTrue(r[12].contains("lore=[This generator is at its maximum level.]"), r[12]);
        assertTrue(r[13].contains("This generator is at its maximum level."), r[13]);
        assertTrue(r[14].contains("Steve: 0.00"), r[14]);
    }

    @Test
    void pickupFromTheMenuGivesTheItemAndTheGeneratorStaysGoneAfterARestart() {
        ServerRun server = testTypes();
        String[] r = server.run("join Steve", "money Steve 200", "mug give Steve A", "place Steve 0 64 0", "use Steve 0 64 0",
                "click Steve 15", "use Steve 0 64 0", "click Steve 22", "inv Steve", "world");
        assertTrue(r[8].contains("Generator picked up."), r[8]);
        assertTrue(r[9].contains("1 x HAY_BLOCK \"Alpha\"") && r[9].contains("generator_level=2"), r[9]);
        assertFalse(r[10].contains("block 0 64 0") || r[10].contains("hologram"), r[10]);
        r = server.run("join Steve", "tick 20", "world", "papi Steve %mrultimategenerators_placed%");
        assertFalse(r[3].contains("hologram"), r[3]);
        assertTrue(r[4].contains("[papi] 0"), r[4]);
    }

    @Test
    void withoutEnoughMoneyTheShopAndTheUpgradeGiveNothing() {
        String[] r = testTypes().run("join Steve op", "money Steve 99", "as Steve mug shop", "click Steve 10",
                "mug give Steve A", "place Steve 0 64 0", "use Steve 0 64 0", "click Steve 15", "money Steve", "inv Steve", "world");
        assertTrue(r[4].contains("You do not have enough money."), r[4]);
        assertTrue(r[8].contains("You do not have enough money."), r[8]);
        assertTrue(r[9].contains("Steve: 99.00"), r[9]);
        assertFalse(r[10].contains("HAY_BLOCK"), r[10]);
        assertTrue(r[11].contains("Alpha L1"), r[11]);
    }

    @Test
    void theSellMultiplierIsTheProductOfTheEventAndTheSellBoosters() {
        String[] r = new ServerRun(dir).run("join Steve", "mug boost add Steve 1.5 300 SELLBOOST", "mug boost add Steve 2.0 300 SELLBOOST",
                "mug boost add Steve 3.0 300 SPEEDBOOST", "papi Steve %mrultimategenerators_multiplier%",
                "mug event start double_sell", "papi Steve %mrultimategenerators_multiplier%");
        assertTrue(r[5].contains("[papi] 3.0"), r[5]);
        assertTrue(r[7].contains("[papi] 6.0"), r[7]);
    }

    @Test
    void aStackableBoosterIsExtendedAndANonStackableOneIsRefusedAndKept() throws Exception {
        ServerRun server = new ServerRun(dir);
        String[] r = server.run("join Steve", "join Alex", "mug boost give Steve SpeedX2 2", "mug boost give Alex SellX3 2",
                "use Steve", "use Steve", "use Alex", "use Alex", "papi Steve %mrultimategenerators_multiplier%",
                "papi Alex %mrultimategenerators_multiplier%", "inv Steve", "inv Alex", "mug boost give Alex SpeedX2", "hold Alex 1",
                "use Alex");
        assertTrue(r[5].contains("Booster activated!") && r[6].contains("Booster duration extended!"), r[5] + r[6]);
        assertTrue(r[7].contains("Booster activated!") && r[8].contains("You already have an active booster of this type!"), r[7] + r[8]);
        assertTrue(r[9].contains("[papi] 2.0") && r[10].contains("[papi] 3.0"), r[9] + r[10]);
        assertFalse(r[11].contains("BLAZE_POWDER"), r[11]);
        assertTrue(r[12].contains("0: 1 x EMERALD"), r[12]);
        // Another id of the same type extends Alex's SellX3 booster, which stays stored under its own id.
        assertTrue(r[15].contains("Booster duration extended!"), r[15]);
        try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + server.dataFolder().resolve("data.db"));
                ResultSet rows = c.createStatement().executeQuery("SELECT typeId, multiplier FROM mug_boosters ORDER BY typeId")) {
            assertTrue(rows.next() && rows.getString(1).equals("SellX3") && rows.getDouble(2) == 3.0);
            assertTrue(rows.next() && rows.getString(1).equals("SpeedX2") && !rows.next());
        }
    }

    @Test
    void whatDoesNotFitIsDroppedAtTheFeetAndAMenuLeftOpenAfterAPickupDoesNothing() {
        String[] r = testTypes().run("join Steve op", "join Alex op", "money Steve 100", "mug give Steve A", "place Steve 0 64 0",
                "mug give Steve B 2304", "as Steve mug shop", "click Steve 10", "use Steve 0 64 0", "use Alex 0 64 0",
                "click Steve 22", "click Alex 22", "inv Alex", "world");
        assertTrue(r[8].contains("You bought Alpha.") && r[11].contains("Generator picked up."), r[8] + r[11]);
        assertFalse(r[12].contains("picked up") || r[13].contains("HAY_BLOCK"), r[12] + r[13]);
        assertEquals(2, r[14].split("item at 0.0 64.0 0.0: 1 x HAY_BLOCK \"Alpha\"").length - 1, r[14]);
    }

    @Test
    void anEventEndsWhenItsTimeIsUp() {
        String[] r = new ServerRun(dir).run("join Steve", "mug event start double_sell", "tick 17980", "world", "tick 1", "world");
        assertTrue(r[4].contains("boss bar \"Double sell prices - ends in 1 min\""), r[4]);
        assertTrue(r[5].contains("[Steve] The Double Sell event has ended."), r[5]);
        assertFalse(r[6].contains("boss bar"), r[6]);
    }

    @Test
    void shopDecorationsTurnPagesAndClose() {
        String[] r = new ServerRun(dir).run("join Steve op", "as Steve mug shop", "click Steve 50", "menu Steve", "click Steve 48",
                "click Steve 48", "menu Steve", "click Steve 49", "menu Steve");
        assertTrue(r[4].contains("[menu] \"Generator Shop (Page 2)\"") && !r[4].contains("10: "), r[4]);
        assertTrue(r[7].contains("[menu] \"Generator Shop\" (54 slots)") && r[7].contains("10: 1 x HAY_BLOCK"), r[7]);
        assertTrue(r[9].contains("Steve has no menu open"), r[9]);
    }

    @Test
    void badArgumentsAreAnsweredAndChangeNothing() {
        String[] r = new ServerRun(dir).run("join Steve", "join Alex", "mug give Nobody WHEAT", "mug give Steve NOPE",
                "mug give Steve WHEAT x", "mug boost give Steve NOPE", "mug boost add Steve x 300 SELLBOOST",
                "mug boost add Steve 2 300 NOPE", "mug event start nope", "as Alex mug give Alex WHEAT", "mug give Steve",
                "papi Steve %mrultimategenerators_multiplier%");
        assertTrue(r[3].contains("Player not found."), r[3]);
        assertTrue(r[4].contains("Invalid generator ID!"), r[4]);
        assertTrue(r[5].contains("Gave 1x WHEAT to Steve."), r[5]);
        assertTrue(r[6].contains("Invalid booster ID!"), r[6]);
        assertTrue(r[7].contains("Invalid boost parameters or type!") && r[8].contains("Invalid boost parameters or type!"), r[7] + r[8]);
        assertTrue(r[9].contains("Event with ID nope not found!"), r[9]);
        assertTrue(r[10].contains("[Alex] MrUltimateGenerators | You do not have permission to do that."), r[10]);
        assertTrue(r[11].contains("Usage: /mug give <player> <id> [amount]"), r[11]);
        assertTrue(r[12].contains("[papi] 1.0"), r[12]);
    }
}
