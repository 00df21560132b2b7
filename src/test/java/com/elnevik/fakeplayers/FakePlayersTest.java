package com.elnevik.fakeplayers;

import static org.junit.jupiter.api.Assertions.*;

import java.io.*;
import java.nio.file.*;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;
import standin.StandInServer;

// Drives the plugin through the stand-in server's console.
class FakePlayersTest {

    /**
     * Steve plus the five default fakes, counted together in the ping line.
     */
    static final String FAKES = "6 players: Steve, Ash, Birch, Cedar, Hazel, Maple";
    /**
     * What disabling or removing the fakes leaves: the settings message, then a ping with Steve
     * alone.
     */
    static final String NO_FAKES = "§8[§6FakePlayers§8] §r§aSettings updated!\n1 players: Steve";

    @TempDir
    Path folder;
    Path config;
    final ByteArrayOutputStream output = new ByteArrayOutputStream();
    StandInServer server;

    @BeforeEach
    void start() throws Exception {
        server = new StandInServer(folder.toFile(), new PrintStream(output, true));
        server.load(getClass().getClassLoader());
        config = folder.resolve("plugins/FakePlayers/config.yml");
        run(0, "join Steve");
    }

    // Runs the ticks, then the lines, and gives what they printed.
    String run(int ticks, String... lines) throws Exception {
        for (int i = 0; i < ticks; i++) server.tick();
        // Cleared after the ticks, so only what the lines print is returned.
        output.reset();
        for (String line : lines) server.console(line);
        return output.toString().trim();
    }

    // The names in Steve's tab list.
    String tab(int ticks) throws Exception {
        // Each entry reads like "Ash ping=20 SURVIVAL display=Ash ..."; cutting from the first
        // space keeps "Ash", and newlines become spaces.
        return run(ticks, "tab Steve").replaceAll(" .*", "").replace('\n', ' ');
    }

    @Test
    void startShowsFakesFromTick20() throws Exception {
        // Nothing through tick 19 and all five at tick 20, so the plugin's first send comes at
        // tick 20.
        assertEquals("", tab(19));
        assertEquals("Ash Birch Cedar Hazel Maple", tab(1));
    }

    @Test
    void playerWhoJoinsLaterGetsFakesOnNextRun() throws Exception {
        // Alex joins at tick 20 and has nothing through tick 119; the next tick, 120, brings the
        // fakes, so the plugin sends again every 100 ticks.
        assertEquals("", run(20, "join Alex") + run(99, "tab Alex"));
        assertTrue(run(1, "tab Alex").startsWith("Ash ping=20 SURVIVAL display=Ash 4491e473-c7c9-3195-a8de-330c79a24db4 listed\n"));
    }

    @Test
    void pingListsRealPlayersThenFakes() throws Exception {
        assertEquals(FAKES, run(0, "ping"));
    }

    @Test
    void helpMenuForNoOrUnknownSubcommand() throws Exception {
        String help = run(0, "fakeplayers");
        assertTrue(help.contains("\n§8[§6FakePlayers§8] §r§6§lFakePlayers"));
        assertEquals(help, run(0, "fakeplayers nothing"));
    }

    @Test
    void disableRemovesFakesAndEnableRestoresThem() throws Exception {
        // "tab Steve" prints nothing, because disabling removes the fakes sent at tick 20.
        assertEquals(NO_FAKES, run(20, "fakeplayers disable", "tab Steve", "ping"));
        assertTrue(run(0, "fakeplayers enable", "ping").endsWith(FAKES));
    }

    @Test
    void amountReplacesFakesAndSavesOnlyNumbers() throws Exception {
        // Neither the non-number nor the missing value changes the saved amount, which stays at
        // the default 5.
        assertTrue(run(0, "fakeplayers amount x", "fakeplayers amount").matches("(?s).*valid number.*Usage.*"));
        assertTrue(Files.readString(config).contains("amount: 5"));
        run(20, "fakeplayers amount 2");
        assertEquals("Ash Birch", tab(0));
        assertTrue(Files.readString(config).contains("amount: 2"));
        assertEquals(NO_FAKES, run(0, "fakeplayers amount 0", "ping"));
    }

    @Test
    void showInTabFalseEmptiesTabButNotPing() throws Exception {
        assertTrue(run(0, "fakeplayers showintab").contains("Usage"));
        run(20, "fakeplayers showintab false");
        // Still empty after the send at tick 120.
        assertEquals("", tab(100));
        assertEquals(FAKES, run(0, "ping"));
    }

    @Test
    void showInServerListFalseKeepsPingReal() throws Exception {
        assertEquals(NO_FAKES, run(0, "fakeplayers showinserverlist false", "ping"));
    }

    @Test
    void reloadTakesHandEditsAndNamesCycleWithUniqueSuffixes() throws Exception {
        // With (?s) the match runs to the end, leaving the key with no value so each list below is
        // appended after it.
        String settings = Files.readString(config).replaceAll("(?s)random_names.*", "random_names: ");
        Files.writeString(config, settings + "[A, B, A_1]");
        run(20, "fakeplayers reload");
        // Five fakes from three names: the list is used in order, then names repeat with the next
        // free suffix, so the second A becomes A_2 because A_1 is taken, and B becomes B_1.
        assertEquals("A B A_1 A_2 B_1", tab(0));
        Files.writeString(config, settings + "[]");
        // An empty name list leaves Steve alone in the ping.
        assertTrue(run(0, "fakeplayers reload", "ping").endsWith("\n1 players: Steve"));
    }

    @Test
    void usageReportsFakesMemoryAndDisk() throws Exception {
        String usage = run(0, "fakeplayers usage");
        assertTrue(usage.contains("Players: §f5\n§7Estimated RAM Usage: §f5.86 KB"));
        // The disk figure is the config file's size in bytes divided by 1024, printed as Java
        // prints a double.
        assertTrue(usage.endsWith("§f" + Files.size(config) / 1024.0 + " KB"));
    }

    @Test
    void tabCompletion() throws Exception {
        // A trailing space makes the last argument empty, so each line asks for completions of a
        // blank word; reload offers none.
        assertEquals("[enable, disable, reload, usage, amount, showintab, showinserverlist]\n[true, false]\n"
                + "[1, 5, 10, 20]\n[]", run(0, "complete fakeplayers ", "complete fakeplayers showintab ",
                "complete fakeplayers amount ", "complete fakeplayers reload "));
    }
}
