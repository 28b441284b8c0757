package com.prilenex.mc;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.io.TempDir;

import standin.StandInPlayer;
import standin.StandInServer;

/** Runs XP-Deposit as the stand-in server loads it from target/classes, in a fresh server folder. */
abstract class ServerTest {

    /** Every permission that a player's own subcommands check. */
    static final String PLAYER = "xpd.deposit xpd.deposit.limit xpd.withdraw xpd.balance xpd.balancetop xpd.give"
            + " xpd.deposit.auto xpd.info xpd.reload";

    static final String USAGE = "[%s] /xpd [help|deposit|withdraw|balance|baltop|give|toggle|info|reload|xp]";

    @TempDir
    File folder;

    StandInServer server;

    /**
     * Starts the server; each pair of texts edits the default config.yml, written before the
     * plug-in starts. Without edits the plug-in writes its own.
     */
    void start(String... configEdits) throws Exception {
        if (configEdits.length > 0) {
            String config = Files.readString(new File("target/classes/config.yml").toPath());
            for (int i = 0; i < configEdits.length; i += 2) config = config.replace(configEdits[i], configEdits[i + 1]);
            write("config.yml", config);
        }
        server = new StandInServer(folder);
        server.enable(new File("target/classes"));
    }

    List<String> run(String... lines) {
        return server.run(lines);
    }

    File dataFile(String path) {
        return new File(folder, "plugins/XP-Deposit/" + path);
    }

    void write(String path, String text) throws IOException {
        dataFile(path).getParentFile().mkdirs();
        Files.writeString(dataFile(path).toPath(), text);
    }

    String userFile(String name) throws IOException {
        return Files.readString(dataFile("users/" + uuid(name) + ".yml").toPath());
    }

    static String uuid(String name) {
        return new StandInPlayer(name).getUniqueId().toString();
    }
}
