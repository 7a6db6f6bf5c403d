package eu.fenvilix.mrultimategenerators;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** One test a job, through the stand-in server as a user drives it. */
class JobsTest {
    @TempDir
    Path dir;

    /** A server on the test generator types (see src/test/resources/generators.yml). */
    private ServerRun testTypes() {
        return new ServerRun(dir).file("generators.yml", ServerRun.TEST_GENERATORS);
    }

    @Test
    void enablingCopiesTheFilesOpensTheDatabaseAndRegistersTheCommand() {
        ServerRun server = new ServerRun(dir);
        String[] r = server.run("mug");
        assertTrue(r[0].contains("[console] MrUltimateGenerators Plugin enabled!"), r[0]);
        for (String file : new String[] { "config.yml", "messages.yml", "shopmenu.yml", "generatormenu.yml", "generators.yml",
                "boosters.yml", "events.yml", "data.db" }) {
            assertTrue(Files.exists(server.dataFolder().resolve(file)), file);
        }
        assertTrue(r[1].contains("MrUltimateGenerators v1.0.0"), r[1]);
    }

    @Test
    void helpShowsTheConsoleLinesAndThePlayersPages() {
        String[] r = new ServerRun(dir).run("join Steve op", "mug help", "as Steve mug help 2");
        assertTrue(r[2].contains("[console] /mug give <player> <id> [amount]") && r[2].contains("[console] /mug reload"), r[2]);
        assertTrue(r[3].contains("(2/2)") && r[3].contains("[Steve] /mug reload - Reload plugin configuration"), r[3]);
        assertFalse(r[3].contains("/mug shop"), r[3]);
    }

    @Test
    void reloadRereadsTheGeneratorTypes() {
        ServerRun server = new ServerRun(dir);
        String[] r = server.run("join Steve", "mug give Steve A",
                (Runnable) () -> server.file("generators.yml", ServerRun.TEST_GENERATORS), "mug reload", "mug give Steve A");
        assertTrue(r[2].contains("Invalid generator ID!"), r[2]);
        assertTrue(r[3].contains("Configuration reloaded."), r[3]);
        assertTrue(r[4].contains("Gave 1x A to Steve."), r[4]);
    }

    @Test
    void giveAddsGeneratorItems() {
        String[] r = new ServerRun(dir).run("join Steve", "mug give Steve WHEAT 2", "inv Steve");
        assertTrue(r[2].contains("Gave 2x WHEAT to Steve."), r[2]);
        assertTrue(r[3].contains("0: 2 x HAY_BLOCK \"Wheat Generator\"") && r[3].contains("generator_id=WHEAT"), r[3]);
    }

    @Test
    void boostGiveAndItsBoosterAliasAddBoosterItems() {
        String[] r = new ServerRun(dir).run("join Steve", "mug boost give Steve SpeedX2 2", "mug booster give Steve SellX3", "inv Steve");
        assertTrue(r[3].contains("Gave 1x SellX3 booster to Steve."), r[3]);
        assertTrue(r[4].contains("0: 2 x BLAZE_POWDER") && r[4].contains("booster_id=SpeedX2"), r[4]);
        assertTrue(r[4].contains("1: 1 x EMERALD") && r[4].contains("booster_id=SellX3"), r[4]);
    }

    @Test
    void boostAddDoublesTheSellPrice() {
        String[] r = testTypes().run("join Steve op", "mug give Steve A", "place Steve 0 64 0", "tick 200", "pickup Steve",
                "mug boost add Steve 2.0 300 SELLBOOST", "as Steve mug selldrops", "money Steve");
        assertTrue(r[6].contains("Added SELLBOOST boost 2.0x for 300s to Steve"), r[6]);
        assertTrue(r[7].contains("You sold 2 items for $32.08."), r[7]);
        assertTrue(r[8].contains("Steve: 32.08"), r[8]);
    }

    @Test
    void shopClickBuysAGenerator() {
        String[] r = testTypes().run("join Steve op", "money Steve 150", "as Steve mug shop", "menu Steve", "click Steve 10",
                "money Steve", "inv Steve");
        assertTrue(r[4].contains("10: 1 x HAY_BLOCK \"Alpha\" lore=[Price: $100"), r[4]);
        assertTrue(r[5].contains("You bought Alpha."), r[5]);
        assertTrue(r[6].contains("Steve: 50.00"), r[6]);
        assertTrue(r[7].contains("1 x HAY_BLOCK \"Alpha\"") && r[7].contains("generator_id=A"), r[7]);
    }

    @Test
    void placingStoresTheGeneratorAndShowsItsHologram() {
        String[] r = testTypes().run("join Steve", "mug give Steve A", "place Steve 0 64 0", "world");
        assertTrue(r[3].contains("You placed Alpha."), r[3]);
        assertTrue(r[4].contains("block 0 64 0: HAY_BLOCK") && r[4].contains("hologram at 0.5 68.75 0.5: Alpha L1 10s"), r[4]);
    }

    @Test
    void generationDropsPricedItemsAndCountsDownWithTheLevelBonus() {
        String[] r = testTypes().run("join Steve", "mug give Steve A", "place Steve 0 64 0", "tick 220", "world");
        assertTrue(r[5].contains("item at 0.5 65.2 0.5: 2 x WHEAT \"Crop\" lore=[8.02] tags={mrultimategenerators:drop_price="), r[5]);
        assertTrue(r[5].contains("Alpha L1 9s"), r[5]);
        assertFalse(r[5].contains("STONE"), r[5]);
    }

    @Test
    void onlyTheOwnerBreaksAGeneratorAndGetsItsItem() {
        String[] r = testTypes().run("join Steve", "join Alex", "mug give Steve A", "place Steve 0 64 0", "break Alex 0 64 0",
                "break Steve 0 64 0", "world");
        assertTrue(r[5].contains("[Alex] MrUltimateGenerators | You are not the owner of this generator."), r[5]);
        assertTrue(r[6].contains("You removed Alpha."), r[6]);
        assertTrue(r[7].contains("1 x HAY_BLOCK \"Alpha\"") && r[7].contains("generator_level=1"), r[7]);
        assertFalse(r[7].contains("block 0 64 0") || r[7].contains("hologram"), r[7]);
    }

    @Test
    void generatorMenuUpgradesForItsCost() {
        String[] r = testTypes().run("join Steve", "money Steve 250", "mug give Steve A", "place Steve 0 64 0", "use Steve 0 64 0",
                "menu Steve", "click Steve 15", "money Steve", "world");
        assertTrue(r[6].contains("[menu] \"Alpha\" (27 slots)") && r[6].contains("11: 1 x ANVIL \"No repair needed\"")
                && r[6].contains("13: 1 x BOOK") && r[6].contains("Cost: $200") && r[6].contains("22: 1 x HOPPER"), r[6]);
        assertTrue(r[7].contains("Generator upgraded to level 2."), r[7]);
        assertTrue(r[8].contains("Steve: 50.00"), r[8]);
        assertTrue(r[9].contains("Alpha L2 20s"), r[9]);
    }

    @Test
    void usingABoosterItemActivatesItAndItIsStored() {
        ServerRun server = new ServerRun(dir);
        String[] r = server.run("join Steve", "mug boost give Steve SpeedX2", "use Steve", "inv Steve");
        assertTrue(r[3].contains("Booster activated!"), r[3]);
        assertFalse(r[4].contains("BLAZE_POWDER"), r[4]);
        r = server.run("join Steve", "papi Steve %mrultimategenerators_multiplier%");
        assertTrue(r[2].contains("[papi] 2.0"), r[2]);
    }

    @Test
    void selldropsSellsTaggedDropsFromTheHandOrTheInventory() {
        String[] r = testTypes().run("join Steve op", "mug give Steve A", "place Steve 0 64 0", "tick 200", "pickup Steve",
                "hold Steve 1", "as Steve mug selldrops hand", "as Steve mug selldrops", "money Steve", "inv Steve");
        assertTrue(r[7].contains("You have no generator drops to sell."), r[7]);
        assertTrue(r[8].contains("You sold 2 items for $16.04."), r[8]);
        assertTrue(r[9].contains("Steve: 16.04"), r[9]);
        assertFalse(r[10].contains("WHEAT"), r[10]);
    }

    @Test
    void eventStartShowsABossBarAndDoublesPricesUntilStopped() {
        String[] r = new ServerRun(dir).run("join Steve", "mug event start double_sell", "world",
                "papi Steve %mrultimategenerators_multiplier%", "mug event stop", "world", "papi Steve %mrultimategenerators_multiplier%");
        assertTrue(r[2].contains("[Steve] The Double Sell event has started!"), r[2]);
        assertTrue(r[3].contains("boss bar \"Double sell prices - ends in 15 min\" 1.0 to [Steve]"), r[3]);
        assertTrue(r[4].contains("[papi] 2.0"), r[4]);
        assertTrue(r[5].contains("[Steve] The Double Sell event has ended."), r[5]);
        assertFalse(r[6].contains("boss bar"), r[6]);
        assertTrue(r[7].contains("[papi] 1.0"), r[7]);
    }

    @Test
    void eventsStartByThemselvesAtTheirTime() {
        LocalTime now = LocalTime.now();
        DateTimeFormatter hm = DateTimeFormatter.ofPattern("H:mm");
        String[] r = new ServerRun(dir).file("events.yml", "MrUltimateGenerators:\n  Tournaments-Starting: \"" + now.format(hm) + ", "
                + now.plusMinutes(1).format(hm) + "\"\n  Events:\n    double_sell:\n      Type: SELLBOOST\n      Value: 2.0\n")
                .run("join Steve", "papi Steve %mrultimategenerators_multiplier%");
        assertTrue(r[0].contains("[console] Event double_sell has started!"), r[0]);
        assertTrue(r[2].contains("[papi] 2.0"), r[2]);
    }

    @Test
    void tabCompletesSubcommandsPlayersAndIds() {
        String[] r = new ServerRun(dir).run("join Steve", "tab Steve mug bo", "tab Steve mug give ", "tab Steve mug give Steve ",
                "tab Steve mug event start ", "tab Steve mug boost ", "tab Steve mug boost give ", "tab Steve mug booster give Steve ",
                "tab Steve mug boost add Steve ", "tab Steve mug boost add Steve 2 ", "tab Steve mug booster add Steve 2 300 ");
        assertTrue(r[2].contains("[tab] boost, booster"), r[2]);
        assertTrue(r[3].contains("[tab] Steve"), r[3]);
        assertTrue(r[4].contains("[tab] IRON, WHEAT"), r[4]);
        assertTrue(r[5].contains("[tab] double_sell"), r[5]);
        assertTrue(r[6].contains("[tab] add, give"), r[6]);
        assertTrue(r[7].contains("[tab] Steve"), r[7]);
        assertTrue(r[8].contains("[tab] SellX3, SpeedX2"), r[8]);
        assertTrue(r[9].contains("[tab] 1.5, 2.0, 3.0"), r[9]);
        assertTrue(r[10].contains("[tab] 1200, 300, 3600, 600"), r[10]);
        assertTrue(r[11].contains("[tab] DOUBLE_DROPS, SELLBOOST, SPEEDBOOST"), r[11]);
    }

    @Test
    void placedGeneratorsSurviveARestart() {
        ServerRun server = testTypes();
        server.run("join Steve", "mug give Steve A 2", "place Steve 0 64 0", "place Steve 1 64 0", "break Steve 1 64 0");
        String[] r = server.run("join Steve", "tick 20", "world", "papi Steve %mrultimategenerators_placed%");
        assertTrue(r[3].contains("block 0 64 0: HAY_BLOCK") && r[3].contains("hologram at 0.5 68.75 0.5: Alpha L1 10s"), r[3]);
        assertFalse(r[3].contains("1.5 68.75"), r[3]);
        assertTrue(r[4].contains("[papi] 1"), r[4]);
    }

    @Test
    void placeholdersGiveThePlacedCountAndTheMultiplier() {
        String[] r = testTypes().run("join Steve", "mug give Steve A 2", "place Steve 0 64 0", "place Steve 2 64 0",
                "mug event start double_sell",
                "papi Steve placed=%mrultimategenerators_placed% x%mrultimategenerators_multiplier% %mrultimategenerators_other%");
        assertTrue(r[6].contains("[papi] placed=2 x2.0 %mrultimategenerators_other%"), r[6]);
    }

    @Test
    void priceProvidersOfBothPluginsPriceDropsWithTheMultiplier() {
        String[] r = testTypes().run("join Steve", "mug give Steve A", "place Steve 0 64 0", "tick 200", "pickup Steve",
                "mug event start double_sell", "price Steve", "hold Steve 1", "price Steve");
        assertTrue(r[7].contains("[price] sell chests: MrUltimateGenerators: 16.04") && r[7].contains("[price] shop: MrUltimateGenerators: 16.04"), r[7]);
        assertEquals(2, r[9].split("MrUltimateGenerators: 0.00").length - 1, r[9]);
    }

    @Test
    void guideListsTheGenerators() {
        String[] r = new ServerRun(dir).run("guide");
        assertTrue(r[1].contains("[guide] MrUltimateGenerators: MrUltimateGenerators (mrultimategenerators, BEACON)"), r[1]);
        assertTrue(r[1].contains("Generators (generators, COBBLESTONE)") && r[1].contains("- WHEAT: 1 x HAY_BLOCK")
                && r[1].contains("- IRON: 1 x IRON_BLOCK") && r[1].contains("Boosters (boosters, POTION)"), r[1]);
    }

    @Test
    void stoppingEndsTheEventsBossBarAndClosesTheDatabase() {
        String[] r = new ServerRun(dir).run("join Steve", "mug event start double_sell");
        String stop = r[r.length - 1];
        assertTrue(stop.contains("Disabling MrUltimateGenerators"), stop);
        assertFalse(stop.contains("Boss bar still shown") || stop.contains("left open"), stop);
    }
}
