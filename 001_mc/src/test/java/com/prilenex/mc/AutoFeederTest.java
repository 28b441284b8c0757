/*
 * Drives an auto-feeding listener through a StandInServer started fresh in a temporary folder for
 * each test, typing lines and checking the player line that "show" prints. Each scenario sets a
 * food level, fills the inventory and lowers food again. When the player is permitted and has
 * feeding on, the drop is cancelled and the better food is eaten instead. The result is the
 * earlier level plus that food's points, held at 20, with its saturation added to the starting
 * 5.0.
 */
package com.prilenex.mc;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

/** AutoFeeder as the stand-in server loads it from target/classes, driven by typed lines. */
class AutoFeederTest {

    @TempDir
    File folder;

    private StandInServer server;

    @BeforeEach
    void start() throws Exception {
        server = new StandInServer(folder);
        server.enable(new File("target/classes"));
    }

    private List<String> run(String... lines) {
        return server.run(lines);
    }

    private String show(String name) {
        return server.run("show " + name).get(0);
    }

    @Test
    void enabledListenerFeedsBestFoodInsteadOfTheDrop() {
        // Traced: food is 10, and the drop to 9 is replaced by eating one cooked beef (8 points,
        // over bread's 5), so food is 10 + 8 = 18 and saturation 5.0 + 12.8 = 17.8, leaving one
        // beef of the two.
        run("join Alice autofeed.toggle", "hunger Alice 10", "item Alice bread 1", "item Alice cooked_beef 2", "hunger Alice 9");

        assertEquals("[Server] Alice: level 0, progress 0.0, food 18, saturation 17.8, inventory [0: BREAD x1, 1: COOKED_BEEF x1]", show("Alice"));
    }

    @Test
    void commandTogglesFeedingAndRefusesOthers() {
        run("join Alice autofeed.toggle", "join Bob", "item Alice bread 1", "hunger Alice 10");

        assertEquals(List.of("[Alice] AutoFeed disabled"), run("cmd Alice autofeed"));
        run("hunger Alice 9");
        assertEquals(List.of("[Alice] AutoFeed enabled"), run("cmd Alice autofeed"));
        run("hunger Alice 8");
        // The drop to 9 while feeding is off goes through; the drop to 8 after turning it back on
        // is cancelled and bread is eaten, giving 9 + 5 = 14 and 5.0 + 6.0 = 11.0.
        assertEquals("[Server] Alice: level 0, progress 0.0, food 14, saturation 11.0, inventory []", show("Alice"));

        assertEquals(List.of("[Bob] You don't have permission", "[Bob] /autofeed"), run("cmd Bob autofeed"));
        // An extra argument and the console get only the usage line.
        assertEquals(List.of("[Alice] /autofeed"), run("cmd Alice autofeed on"));
        assertEquals(List.of("[Console] /autofeed"), run("console autofeed"));
    }

    @Test
    void starvationFeedsListedPlayer() {
        run("join Alice autofeed.toggle", "hunger Alice 0", "item Alice apple 1", "starve Alice");

        // Starving at food 0 eats the apple: 0 + 4 = 4 food and 5.0 + 2.4 = 7.4 saturation.
        assertEquals("[Server] Alice: level 0, progress 0.0, food 4, saturation 7.4, inventory []", show("Alice"));
    }

    @Test
    void joinListsPermittedPlayersAndQuitTakesThemOff() {
        run("join Alice autofeed.toggle", "item Alice bread 5", "hunger Alice 10", "hunger Alice 9");
        assertEquals("[Server] Alice: level 0, progress 0.0, food 15, saturation 11.0, inventory [0: BREAD x4]", show("Alice"));

        // Rejoining without the permission leaves her off the list, even once it is given back.
        run("quit Alice", "perm Alice -autofeed.toggle", "join Alice", "perm Alice autofeed.toggle", "hunger Alice 14");
        assertEquals("[Server] Alice: level 0, progress 0.0, food 14, saturation 11.0, inventory [0: BREAD x4]", show("Alice"));
    }

    @Test
    void foodLevelIsCappedAtTwentyAndSaturationStillAdded() {
        run("join Alice autofeed.toggle", "hunger Alice 16", "item Alice cooked_porkchop 1", "hunger Alice 15");

        // 16 + 8 = 24 is held at 20, while saturation still rises from 5.0 by 12.8 to 17.8.
        assertEquals("[Server] Alice: level 0, progress 0.0, food 20, saturation 17.8, inventory []", show("Alice"));
    }

    @Test
    void noFeedingAtFullFoodOrWithoutPermission() {
        run("join Alice autofeed.toggle", "item Alice bread 2", "hunger Alice 19");
        // A first drop from 20 to 19 leaves both bread in place.
        assertEquals("[Server] Alice: level 0, progress 0.0, food 19, saturation 5.0, inventory [0: BREAD x2]", show("Alice"));

        run("perm Alice -autofeed.toggle", "hunger Alice 18");
        assertEquals("[Server] Alice: level 0, progress 0.0, food 18, saturation 5.0, inventory [0: BREAD x2]", show("Alice"));
    }

    @Test
    void stewsLeaveABowl() {
        run("join Alice autofeed.toggle", "hunger Alice 5", "item Alice rabbit_stew 1", "item Alice beetroot_soup 1", "hunger Alice 4");
        // Rabbit stew, worth 10 against beetroot soup's 6, is eaten first: 5 + 10 = 15 food, 5.0 +
        // 12.0 = 17.0 saturation, and its slot now holds the bowl.
        assertEquals("[Server] Alice: level 0, progress 0.0, food 15, saturation 17.0, inventory [0: BOWL x1, 1: BEETROOT_SOUP x1]", show("Alice"));

        // With a bowl stack already there, the bowl joins it and the stew's slot is emptied.
        run("hunger Alice 4");
        // 15 + 6 is held at 20, and saturation reaches 17.0 + 7.2 = 24.2.
        assertEquals("[Server] Alice: level 0, progress 0.0, food 20, saturation 24.2, inventory [0: BOWL x2]", show("Alice"));
    }
}
