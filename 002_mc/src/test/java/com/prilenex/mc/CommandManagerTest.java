/*
 * Types /xpd subcommands as players and the console through a fresh server for each test, then
 * checks the replies and the balance written to each player's user file. Amounts are typed in
 * levels, but files store experience on the level curve, so each expected balance is the
 * experience of a whole level count. One example is 5 levels = 25 + 30 = 55. Each test starts the
 * server, joins players with chosen permissions and compares whole reply lists or single lines.
 * Several replies end with the shared usage line.
 */
package com.prilenex.mc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;

/** /xpd as players and the console type it; amounts typed are levels, balances are experience. */
class CommandManagerTest extends ServerTest {

    /**
     * Fills the shared usage line with the sender label that the replies carry, such as "Console".
     */
    private String usage(String name) {
        return String.format(USAGE, name);
    }

    @Test
    void pluginInfoWithHelpPointerForPlayers() throws Exception {
        start();
        run("join Alice");

        // A player gets a fourth line pointing at help; the console gets only the three info
        // lines.
        assertEquals(List.of("[Alice] Author: PluginAuthor", "[Alice] Name: XP-Deposit", "[Alice] Version: v1.0",
                "[Alice] /xpd help for list of commands"), run("cmd Alice xpd"));
        assertEquals(List.of("[Console] Author: PluginAuthor", "[Console] Name: XP-Deposit", "[Console] Version: v1.0"), run("console xpd"));
    }

    @Test
    void helpAndTheAdminPageForWildcardHolders() throws Exception {
        start();
        run("join Alice", "join Root xpd.*");

        List<String> help = run("cmd Alice xpd help");
        // Without the wildcard, help is a single page of 7 lines with no next-page hint, and page
        // 2 prints nothing.
        assertEquals(7, help.size());
        assertEquals("[Alice] /xpd <tog/toggle>  - Toggles auto-deposit", help.get(6));
        assertEquals(List.of(), run("cmd Alice xpd help 2"));
        assertEquals("[Root] type /xpd help 2 to read next page", run("cmd Root xpd help").get(7));
        assertEquals(List.of("[Root] -------------- XPDeposit Help (Admin) --------------",
                "[Root] /xpd <i/info> - Gives you info about player", "[Root] /xpd xp give - Gives a player specific amount of XP",
                "[Root] /xpd xp set - Sets a balance to specific number", "[Root] /xpd xp take - Takes XP from players account",
                "[Root] /xpd xp reset - Resets players balance"), run("cmd Root xpd help 2"));
    }

    @Test
    void depositMovesExperienceIntoTheBalance() throws Exception {
        start();
        run("join Alice " + PLAYER, "level Alice 20");

        // Level 20 holds (5·400 − 81·20)/2 + 360 = 550 experience, and 10 levels are 100 + 60 =
        // 160. So 160 goes to the balance and 390 stays with the player.
        assertEquals(List.of("[Alice] Your experience was deposited.", "[Alice] (sound ENTITY_EXPERIENCE_ORB_PICKUP)"), run("cmd Alice xpd deposit 10"));
        assertEquals("[Server] Alice: level 16, progress 0.9047619, food 20, saturation 5.0, inventory []", run("show Alice").get(0));
        assertTrue(userFile("Alice").contains("experience: 160"), userFile("Alice"));
        run("cmd Alice xpd d all");
        // Depositing everything adds the remaining 390, so the balance is 160 + 390 = 550.
        assertTrue(userFile("Alice").contains("experience: 550"), userFile("Alice"));
    }

    @Test
    void depositRefusalsAndLimitTiers() throws Exception {
        start();
        run("join Alice xpd.deposit", "join Bob", "level Alice 60");

        // A player without xpd.deposit gets the refusal followed by the usage line.
        assertEquals(List.of("[Bob] You don't have permission.", usage("Bob")), run("cmd Bob xpd deposit 1"));
        // Holding xpd.deposit alone is not enough; a limit permission is needed before any
        // deposit.
        assertEquals("[Alice] You have no deposit limit, so you can't deposit.", run("cmd Alice xpd dep 1").get(0));
        run("perm Alice xpd.deposit.limit");
        assertEquals("[Alice] Use /xpd deposit <levels|all>", run("cmd Alice xpd deposit").get(0));
        assertEquals("[Alice] That is not a valid number.", run("cmd Alice xpd deposit lots").get(0));
        // A negative amount is reported as not enough experience, not as an invalid number.
        assertEquals("[Alice] You don't have enough experience.", run("cmd Alice xpd deposit -3").get(0));
        // One level is only 1 + 6 = 7 experience, below the 10 minimum.
        assertEquals("[Alice] The smallest deposit is 10 experience.", run("cmd Alice xpd deposit 1").get(0));
        // The player holds 60 levels, so 61 is refused before the tier cap is checked.
        assertEquals("[Alice] You don't have enough experience.", run("cmd Alice xpd deposit 61").get(0));
        // The default tier holds 50 levels (5345 experience); 51 levels are 5637.
        assertEquals("[Alice] Your balance can't hold more than 5345 experience.", run("cmd Alice xpd deposit 51").get(0));
        run("perm Alice xpd.deposit.limit.vip");
        // The vip tier lifts the cap so the same 51 levels go through.
        assertEquals("[Alice] Your experience was deposited.", run("cmd Alice xpd deposit 51").get(0));
        run("perm Alice -xpd.deposit.limit.vip xpd.deposit.limit.unlimited");
        assertEquals("[Alice] Your experience was deposited.", run("cmd Alice xpd deposit all").get(0));
        // Level 60 is (9·3600 − 325·60)/2 + 2220 = 8670, so everything the player held ends up
        // stored.
        assertTrue(userFile("Alice").contains("experience: 8670"), userFile("Alice"));
    }

    @Test
    void withdrawMovesTheBalanceBackToThePlayer() throws Exception {
        start();
        run("join Alice " + PLAYER, "level Alice 10", "cmd Alice xpd deposit all");

        // Withdrawing plays the level-up sound, while depositing plays the orb pickup sound.
        assertEquals(List.of("[Alice] Your experience was withdrawn.", "[Alice] (sound ENTITY_PLAYER_LEVELUP)"), run("cmd Alice xpd w 5"));
        assertEquals("[Server] Alice: level 5, progress 0.0, food 20, saturation 5.0, inventory []", run("show Alice").get(0));
        // 10 levels (160) were stored; 5 levels are 25 + 30 = 55, leaving 105.
        assertTrue(userFile("Alice").contains("experience: 105"), userFile("Alice"));
        // Taking back all 105 returns the player to 160 experience, which is level 10 with no
        // progress.
        run("cmd Alice xpd withdraw all");
        assertEquals("[Server] Alice: level 10, progress 0.0, food 20, saturation 5.0, inventory []", run("show Alice").get(0));
    }

    @Test
    void withdrawRefusals() throws Exception {
        start();
        run("join Alice " + PLAYER, "join Bob", "level Alice 2");

        assertEquals("[Alice] You don't have enough experience.", run("cmd Alice xpd withdraw all").get(0));
        run("cmd Alice xpd deposit 2");
        // 2 levels deposited are 4 + 12 = 16 experience, while 3 levels need 9 + 18 = 27.
        assertEquals("[Alice] You don't have enough experience.", run("cmd Alice xpd withdraw 3").get(0));
        // Zero is refused as an invalid number, unlike a negative deposit.
        assertEquals("[Alice] That is not a valid number.", run("cmd Alice xpd withdraw 0").get(0));
        assertEquals("[Alice] That is not a valid number.", run("cmd Alice xpd withdraw two").get(0));
        assertEquals("[Alice] Use /xpd withdraw <levels|all>", run("cmd Alice xpd withdraw").get(0));
        assertEquals("[Bob] You don't have permission.", run("cmd Bob xpd withdraw 1").get(0));
    }

    @Test
    void balanceOfSelfAnotherOnlinePlayerAndAnOfflinePlayer() throws Exception {
        start();
        run("join Alice xpd.balance", "join Bob", "join Carol", "console xpd xp set Alice 3", "console xpd xp set Bob 4",
                "console xpd xp set Carol 5", "quit Carol");

        // Setting 3 levels stores 27 experience, which the balance shows back as 3 levels.
        assertEquals(List.of("[Alice] You have 3 levels stored."), run("cmd Alice xpd b"));
        assertEquals("[Alice] Bob has 4 levels stored.", run("cmd Alice xpd bal Bob").get(0));
        // The third player has quit, so this balance is read for a player who is offline.
        assertEquals("[Alice] Carol has 5 levels stored.", run("cmd Alice xpd balance Carol").get(0));
        // A name with no user file gets the no-account reply.
        assertEquals("[Alice] That player has no account.", run("cmd Alice xpd balance Nobody").get(0));
    }

    @Test
    void baltopListsTheHighestBalancesFirst() throws Exception {
        start();
        run("join Alice xpd.balancetop", "join Bob", "join Carol", "console xpd xp set Bob 100", "console xpd xp set Carol 2", "quit Carol");

        // 100 levels are (90000 − 32500)/2 + 2220 = 30970 experience, grouped with a comma. 2
        // levels are 16, and the sender with nothing stored comes last.
        assertEquals(List.of("[Alice] --- Balance Top ---", "[Alice] 1. Bob, 100 lvl (30,970 exp)", "[Alice] 2. Carol, 2 lvl (16 exp)",
                "[Alice] 3. Alice, 0 lvl (0 exp)"), run("cmd Alice xpd baltop"));
    }

    @Test
    void giveMovesLevelsFromOneBalanceToAnother() throws Exception {
        start();
        run("join Alice " + PLAYER, "join Bob", "console xpd xp set Alice 5");

        assertEquals(List.of("[Bob] You received 2 levels from Alice.", "[Alice] You sent 2 levels to Bob.",
                "[Alice] (sound ENTITY_PLAYER_LEVELUP)", "[Bob] (sound BLOCK_NOTE_BLOCK_PLING)", usage("Alice")), run("cmd Alice xpd g Bob 2"));
        // 2 levels are 16 experience, taken from 55 to leave 39 and added to the receiver's empty
        // balance.
        assertTrue(userFile("Alice").contains("experience: 39"), userFile("Alice"));
        assertTrue(userFile("Bob").contains("experience: 16"), userFile("Bob"));
    }

    @Test
    void giveRefusals() throws Exception {
        start();
        run("join Alice " + PLAYER, "console xpd xp set Alice 5");

        assertEquals("[Alice] You can't give experience to yourself.", run("cmd Alice xpd give Alice 1").get(0));
        assertEquals("[Alice] That player is not online.", run("cmd Alice xpd give Bob 1").get(0));
        run("join Bob");
        assertEquals("[Alice] That is not a valid number.", run("cmd Alice xpd give Bob x").get(0));
        assertEquals("[Alice] That is not a valid number.", run("cmd Alice xpd give Bob 0").get(0));
        assertEquals("[Alice] Use /xpd give <player> <levels>", run("cmd Alice xpd give Bob").get(0));
        // 6 levels are 36 + 36 = 72, more than the 55 stored, so only the usage line comes back
        // and the balance stays at 55.
        assertEquals(List.of(usage("Alice")), run("cmd Alice xpd give Bob 6"));
        assertTrue(userFile("Alice").contains("experience: 55"), userFile("Alice"));

        // The cap is the target's tier, against the target's balance, whatever the sender holds.
        run("console xpd xp set Alice 60");
        assertEquals("[Alice] You sent 10 levels to Bob.", run("cmd Alice xpd give Bob 10").get(1));
        run("perm Bob xpd.deposit.limit.vip");
        assertEquals("[Alice] You sent 50 levels to Bob.", run("cmd Alice xpd give Bob 50").get(1));
        run("perm Bob -xpd.deposit.limit.vip");
        // With vip taken away, the receiver's balance is already above the default 5345 cap, so
        // even one more level is refused.
        assertEquals("[Alice] Bob can't hold more than 5345 experience.", run("cmd Alice xpd give Bob 1").get(0));
    }

    @Test
    void toggleSetsTheLevelThatAutoDepositsEverything() throws Exception {
        start();
        run("join Alice " + PLAYER);

        assertEquals("[Alice] Auto-deposit is on.", run("cmd Alice xpd toggle").get(0));
        assertEquals("[Alice] Auto-deposit is off.", run("cmd Alice xpd tog").get(0));
        assertEquals(List.of("[Alice] Auto-deposit level set to 12.", "[Alice] Auto-deposit is on."), run("cmd Alice xpd toggle 12"));
        assertEquals(List.of(), run("level Alice 11"));
        // Reaching level 12 deposits all 144 + 72 = 216 experience and drops the player to level
        // 0; level 11 does nothing.
        assertEquals(List.of("[Alice] (sound ENTITY_EXPERIENCE_ORB_PICKUP)"), run("level Alice 12"));
        assertEquals("[Server] Alice: level 0, progress 0.0, food 20, saturation 5.0, inventory []", run("show Alice").get(0));
        assertTrue(userFile("Alice").contains("experience: 216"), userFile("Alice"));
    }

    @Test
    void toggleRefusalsAndAutoDepositWithoutALimit() throws Exception {
        start();
        run("join Alice " + PLAYER, "join Bob", "cmd Alice xpd toggle 12");

        assertEquals("[Alice] The auto-deposit level must be at least 10.", run("cmd Alice xpd toggle 5").get(0));
        // Setting the level it already holds is refused rather than toggled.
        assertEquals("[Alice] The auto-deposit level is already 12.", run("cmd Alice xpd toggle 12").get(0));
        assertEquals("[Alice] That is not a valid number.", run("cmd Alice xpd toggle high").get(0));
        assertEquals("[Alice] Use /xpd toggle [level]", run("cmd Alice xpd toggle 1 2").get(0));
        assertEquals("[Bob] You don't have permission.", run("cmd Bob xpd toggle").get(0));
        run("perm Alice -xpd.deposit.limit");
        // With the limit permission removed, reaching the auto-deposit level gives the no-limit
        // reply instead of a deposit.
        assertEquals(List.of("[Alice] You have no deposit limit, so you can't deposit."), run("level Alice 12"));
    }

    @Test
    void infoAboutAPlayerForAPlayerAndTheConsole() throws Exception {
        start();
        run("join Alice xpd.info", "join Bob xpd.deposit.limit xpd.deposit.limit.vip xpd.keepxp", "console xpd xp set Bob 3");
        List<String> info = List.of("--------(Info Bob)--------", "Player: Bob", "IP Address: localhost/127.0.0.1:25565",
                "Keep XP on death: true", "Level Limit: 100 (30970 EXP)", "Experience on storage: 27", "Levels on storage: 3",
                "Experience to level up: 13", "--------(Info Bob)--------");

        // Only the first nine lines are compared, and player and console get the same block under
        // their own labels.
        assertEquals(info.stream().map(line -> "[Alice] " + line).toList(), run("cmd Alice xpd info Bob").subList(0, 9));
        assertEquals(info.stream().map(line -> "[Console] " + line).toList(), run("console xpd i Bob").subList(0, 9));
        assertEquals("[Alice] That player has no account.", run("cmd Alice xpd info Nobody").get(0));
        // For an unknown name a player is told there is no account, the console that the player is
        // not online.
        assertEquals("[Console] That player is not online.", run("console xpd info Nobody").get(0));
        assertEquals("[Alice] Use /xpd info <player>", run("cmd Alice xpd info").get(0));
    }

    @Test
    void reloadShowsTheEditedMessages() throws Exception {
        start();
        run("join Alice xpd.reload", "join Bob");
        // The edited messages.yml is written while the server runs, so only a reload can make the
        // new text appear.
        Files.writeString(dataFile("messages.yml").toPath(),
                Files.readString(dataFile("messages.yml").toPath()).replace("&aXP-Deposit reloaded.", "&aFresh messages."));

        assertEquals("[Alice] Fresh messages.", run("cmd Alice xpd reload").get(0));
        assertEquals("[Console] Fresh messages.", run("console xpd reload").get(0));
        assertEquals("[Bob] You don't have permission.", run("cmd Bob xpd reload").get(0));
    }

    @Test
    void adminXpCommandsFromAPlayer() throws Exception {
        start();
        run("join Root xpd.admin.set xpd.admin.take xpd.admin.give xpd.admin.reset", "join Bob");

        // The target's line comes before the admin's own line here, while give and take print the
        // admin's line after the target's.
        assertEquals(List.of("[Bob] Root set your balance to 5 levels.", "[Root] You set the balance of Bob to 5 levels."),
                run("cmd Root xpd xp set Bob 5"));
        assertEquals(List.of("[Bob] Root took 2 levels from your balance.", "[Root] You took 2 levels from Bob.", usage("Root")),
                run("cmd Root xpd xp take Bob 2"));
        assertTrue(userFile("Bob").contains("experience: 39"), userFile("Bob"));
        assertEquals(List.of("[Root] You gave Bob 3 levels.", "[Bob] Root gave you 3 levels.", usage("Root")), run("cmd Root xpd xp give Bob 3"));
        // 3 levels are 9 + 18 = 27 experience, added to 39 to make 66.
        assertTrue(userFile("Bob").contains("experience: 66"), userFile("Bob"));
        assertEquals(List.of("[Bob] Root reset your balance.", "[Root] You reset the balance of Bob.", usage("Root")), run("cmd Root xpd xp reset Bob"));
        assertTrue(userFile("Bob").contains("experience: 0"), userFile("Bob"));
    }

    @Test
    void adminXpCommandsFromTheConsole() throws Exception {
        start();
        run("join Bob");

        assertEquals(List.of("[Bob] Console set your balance to 5 levels.", "[Console] You set the balance of Bob to 5 levels.", usage("Console")),
                run("console xpd xp set Bob 5"));
        assertEquals("[Console] You took 2 levels from Bob.", run("console xpd xp take Bob 2").get(0));
        assertEquals("[Console] You gave Bob 3 levels.", run("console xpd xp give Bob 3").get(0));
        assertTrue(userFile("Bob").contains("experience: 66"), userFile("Bob"));
        assertEquals(List.of("[Console] You reset the balance of Bob.", "[Bob] Console reset your balance.", usage("Console")),
                run("console xpd xp reset Bob"));
        assertTrue(userFile("Bob").contains("experience: 0"), userFile("Bob"));
    }

    @Test
    void adminXpRefusals() throws Exception {
        start();
        run("join Root xpd.admin.take", "join Bob", "console xpd xp set Bob 1");

        // One stored level is 7 experience, less than the 16 that 2 levels need.
        assertEquals("[Root] You don't have enough experience.", run("cmd Root xpd xp take Bob 2").get(0));
        assertEquals("[Root] That is not a valid number.", run("cmd Root xpd xp take Bob -1").get(0));
        // Holding only xpd.admin.take refuses set, with a reply in lower case.
        assertEquals("[Root] you don't have permission", run("cmd Root xpd xp set Bob 3").get(0));
        assertEquals("[Root] Unknown command: see /xpd help", run("cmd Root xpd xp").get(0));
        assertEquals("[Console] That is not a valid number.", run("console xpd xp set Bob -1").get(0));
        assertEquals("[Console] That player is not online.", run("console xpd xp reset Nobody").get(0));
        // None of the refused commands changed the 7 experience from the opening set.
        assertTrue(userFile("Bob").contains("experience: 7"), userFile("Bob"));
    }
}
