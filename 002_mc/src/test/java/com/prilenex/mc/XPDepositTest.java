/*
 * Starts XP-Deposit through the shared server helpers, sometimes with edited config.yml keys, and
 * checks what enabling writes and registers. It also covers how user files are opened, converted
 * and forgotten, and the keep-xp rule on death. The tests drive the Vault economy the plug-in
 * registers and the update check against a local HTTP server. Economy calls are typed as "eco"
 * lines whose replies carry amounts and balances.
 */
package com.prilenex.mc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.Test;

import standin.StandInServer;

/** Enable and disable, accounts, keep-xp, the Vault economy and the update check. */
class XPDepositTest extends ServerTest {

    @Test
    void enableWritesDefaultFilesAndRegistersListenersAndCommand() throws Exception {
        start();

        assertEquals(Files.readString(new File("target/classes/config.yml").toPath()), Files.readString(dataFile("config.yml").toPath()));
        assertEquals(Files.readString(new File("target/classes/messages.yml").toPath()), Files.readString(dataFile("messages.yml").toPath()));
        assertEquals(List.of("[Alice] You have 0 levels stored."), run("join Alice xpd.balance", "cmd Alice xpd balance"));
        // The default config leaves the economy off, so no Economy service is registered.
        assertEquals(List.of("[Server] no economy is registered"), run("eco Alice balance"));
    }

    @Test
    void playersOnlineAtEnableAreLoadedFromTheirFiles() throws Exception {
        write("users/" + uuid("Alice") + ".yml", "Alice:\n  experience: 160\n");
        server = new StandInServer(folder);
        // The players join before the plug-in is enabled, so enabling must pick them up. Only the
        // first player has a file to load, and its 160 experience reads as 10 levels.
        run("join Alice xpd.balance", "join Bob xpd.balance");
        server.enable(new File("target/classes"));

        assertEquals(List.of("[Alice] You have 10 levels stored."), run("cmd Alice xpd balance"));
        assertEquals(List.of("[Bob] You have no account yet: join again to open one.", String.format(USAGE, "Bob")), run("cmd Bob xpd balance"));
    }

    @Test
    void joinOpensAccountsConvertsLegacyBalancesAndQuitForgets() throws Exception {
        start("balance-start: 0", "balance-start: 2", "economy: false", "economy: true");
        write("users/" + uuid("Carol") + ".yml", "Carol:\n  XP-Balance: 5\n  access: true\n  sent-xp: 3\n");
        // Dave's file still keys his balance under the name he had before.
        write("users/" + uuid("Dave") + ".yml", "OldDave:\n  experience: 160\n");
        run("join Alice", "join Carol", "join Dave");

        // balance-start 2 opens new accounts with 2 levels, 4 + 12 = 16 experience.
        assertEquals("Alice:\n  experience: 16\n  auto-deposit:\n    toggle: false\n    deposit-number: 0\n", userFile("Alice"));
        // The legacy XP-Balance of 5 levels becomes 55 experience under the new key, and the other
        // old keys are dropped.
        assertEquals("Carol:\n  experience: 55\n", userFile("Carol"));
        assertEquals("Dave:\n  experience: 160\n", userFile("Dave"));
        // After quitting the account is no longer held, so a deposit fails with a balance of 0.
        assertEquals(List.of("[Server] XP-Deposit Alice: FAILURE (Failed), amount 5.0, balance 0.0"), run("quit Alice", "eco Alice deposit 5"));
    }

    @Test
    void keepXpOnDeathNeedsTheOptionAndThePermission() throws Exception {
        start();
        run("join Alice xpd.keepxp xpd.reload", "join Bob", "level Alice 5", "level Bob 5");

        // Level 5 is 25 + 30 = 55 experience, yet the drop is 35, seven per level. Only the player
        // with xpd.keepxp keeps the level while keep-xp is true.
        assertEquals(List.of("[Server] Alice died: level kept, 0 experience dropped"), run("die Alice"));
        assertEquals(List.of("[Server] Bob died: level lost, 35 experience dropped"), run("die Bob"));
        write("config.yml", Files.readString(dataFile("config.yml").toPath()).replace("keep-xp: true", "keep-xp: false"));
        run("cmd Alice xpd reload");
        assertEquals(List.of("[Server] Alice died: level lost, 35 experience dropped"), run("die Alice"));
    }

    @Test
    void vaultEconomyIsFoundAndUsedUntilThePluginIsDisabled() throws Exception {
        start("economy: false", "economy: true");
        run("join Alice");

        // has, deposit, withdraw and the balance are in levels; a withdrawal reports the experience taken.
        assertEquals(List.of(
                "[Server] XP-Deposit Alice: SUCCESS (Success), amount 20.0, balance 550.0",
                "[Server] XP-Deposit Alice: has 20.0: true",
                "[Server] XP-Deposit Alice: has 21.0: false",
                "[Server] XP-Deposit Alice: SUCCESS (Success), amount 16.0, balance 534.0",
                "[Server] XP-Deposit Alice: FAILURE (Failed), amount 0.0, balance 0.0",
                "[Server] XP-Deposit Alice: account true, balance 19.0 (formatted: 19 levels)",
                "[Server] XP-Deposit Nobody: account false, balance 0.0 (formatted: 0 levels)"),
                run("eco Alice deposit 20", "eco Alice has 20", "eco Alice has 21", "eco Alice withdraw 2", "eco Alice withdraw 20",
                        "eco Alice balance", "eco Nobody balance"));

        Economy economy = Bukkit.getServicesManager().load(Economy.class);
        server.stop();
        assertFalse(economy.isEnabled());
        // Stopping the server disables the economy and removes it from the services manager.
        assertNull(Bukkit.getServicesManager().load(Economy.class));
    }

    @Test
    void updateCheckDownloadsOnlyANewerVersion() throws Exception {
        // Port 0 lets the system pick a free port on the loopback address, read back for the
        // address.
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        String address = "http://localhost:" + http.getAddress().getPort();
        String[] newest = {"XP-Deposit v1.2"};
        // Only the project id 102261 gets the two files; any other query gets an empty list. The
        // Updater reads only the last entry, so the older entry's jar is never fetched.
        http.createContext("/servermods/files", exchange -> reply(exchange, !"projectIds=102261".equals(exchange.getRequestURI().getQuery()) ? "[]"
                : "[{\"name\": \"XP-Deposit v0.9\", \"downloadUrl\": \"" + address + "/old.jar\"},"
                        + " {\"name\": \"" + newest[0] + "\", \"downloadUrl\": \"" + address + "/new.jar\"}]"));
        http.createContext("/new.jar", exchange -> reply(exchange, "new jar"));
        http.start();
        // The property is set before the plug-in starts because the Updater reads it when
        // constructed.
        System.setProperty("xpdeposit.update-server", address);
        try {
            start("auto-update: false", "auto-update: true");
            // The plug-in is loaded from target/classes, so the download takes that folder's name,
            // "classes", inside the update folder.
            File update = new File(folder, "plugins/update/classes");
            assertEquals("new jar", Files.readString(update.toPath()));

            server.stop();
            Files.delete(update.toPath());
            newest[0] = "XP-Deposit v1.0";
            start("auto-update: false", "auto-update: true");
            // v1.0 is not newer than the plug-in's own v1.0, so nothing is downloaded.
            assertFalse(update.exists());
        } finally {
            // Cleared in finally so a failed assertion does not leave other tests pointed at this
            // server.
            System.clearProperty("xpdeposit.update-server");
            http.stop(0);
        }
    }

    private static void reply(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        // The body length is sent up front, and closing the response stream ends the exchange.
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
