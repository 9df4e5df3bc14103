/*
 * Integration tests shared by BungeeIT and SpigotIT, which pass in the host class to run, the
 * prefix of console lines, the server tag of the default config and the two command aliases. Each
 * test starts a RunningHost and types join, quit and command lines as players or the console. It
 * then awaits the lines the plug-in should print and counts lines that must not appear.
 * Try-with-resources closes the host, which also fails the test if any stack trace was printed.
 * Update lookups go either to an unreachable address or to an UpdateApi server that answers a
 * fixed version for resource 80931 and is stopped in finally.
 */
package org.spigotmc.msg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.yaml.snakeyaml.Yaml;

import com.sun.net.httpserver.HttpServer;

import standin.UpdateApi;

/**
 * The jobs both halves share, each driven through a stand-in host and the built jar.
 */
abstract class HostTests {

    private static final String NO_PERMISSION = "§cYou don't have permission to perform this command.";
    private static final String USAGE = "§cUsage: /msg <player> <message>";
    /** The halves word these two apart. */
    private static final String OFFLINE = "§cplayer is";
    private static final String SELF = "§cYou can";
    private static final String NOT_ALLOWED = "§cThe messaged player has deactivated privat messages.";
    private static final String NOTICE = "§6A new version of MSG is now available. You can download it from: "
            + "§ahttps://www.spigotmc.org/resources/80931/";

    private final String host;
    /** How a line that the console or the log gets begins. */
    private final String console;
    /**
     * This is the tag in brackets at the start of each plug-in message, as the default config sets
     * it. The reload test swaps it for Edited.com.
     */
    private final String server;
    private final String msgAlias;
    private final String replyAlias;

    HostTests(String host, String console, String server, String msgAlias, String replyAlias) {
        this.host = host;
        this.console = console;
        this.server = server;
        this.msgAlias = msgAlias;
        this.replyAlias = replyAlias;
    }

    /** Nothing listens at the update address. */
    private RunningHost start() throws Exception {
        return new RunningHost(host, "http://localhost:1/?resource=");
    }

    private RunningHost start(HttpServer api) throws Exception {
        // Keeps the /legacy/update.php?resource= path of the default address, and reads the port
        // back from the already started server.
        return new RunningHost(host, "http://localhost:" + api.getAddress().getPort() + "/legacy/update.php?resource=");
    }

    private String to(String name, String text) {
        // For example, on Spigot to("Bob", "hi") gives "to Bob: §7[§eYourServer.com§7]§r hi", the
        // line printed when Bob receives a message.
        return "to " + name + ": §7[§e" + server + "§7]§r " + text;
    }

    @Test
    void enableWritesConfigAndDataAndGreets() throws Exception {
        try (RunningHost running = start()) {
            running.await(console + "§6MSG §c1.0§a was enabled for a §c");
            Map<String, Object> config = new Yaml().load(running.read("plugins/MSG/config.yml"));
            // Only top-level keys are counted, so adding or removing a default setting changes the
            // 13.
            assertEquals(13, config.size());
            assertEquals(false, config.get("UseDisplayNames"));
            // The file is empty on first start, because no player has toggled anything yet.
            assertEquals("", running.read("plugins/MSG/data.yml"));
        }
    }

    @Test
    void bStatsWritesItsConfigOnEnable() throws Exception {
        try (RunningHost running = start()) {
            running.await(console + "§6MSG");
            assertTrue(running.read("plugins/bStats/config.yml").contains("serverUuid:"));
        }
    }

    @Test
    void msgReachesSenderAndReceiver() throws Exception {
        try (RunningHost running = start()) {
            // Bob sends through the half's own alias. Each expected text ends in a space after its
            // last word.
            running.type("join Alice msg.use", "join Bob msg.use", "Alice /msg Bob hi there", "Bob /" + msgAlias + " Alice hey");
            running.await(to("Alice", "§cYou §8>> §cBob §8>> §7hi there "));
            running.await(to("Bob", "§cAlice §8>> §cYou §8>> §7hi there "));
            running.await(to("Alice", "§cBob §8>> §cYou §8>> §7hey "));
            // On Spigot, a command that returns false prints "/" and its label to the sender, so
            // zero means each command Alice typed returned true.
            assertEquals(0, running.count("to Alice: /"));
        }
    }

    @Test
    void replyAnswersTheLastSenderBackAndForth() throws Exception {
        try (RunningHost running = start()) {
            // Each reply goes to the last sender: Bob's "two" reaches Alice, then Alice's "three"
            // reaches Bob.
            running.type("join Alice msg.use", "join Bob msg.use", "Alice /msg Bob one", "Bob /" + replyAlias + " two",
                    "Alice /r three");
            running.await(to("Alice", "§cBob §8>> §cYou §8>> §7two "));
            running.await(to("Bob", "§cAlice §8>> §cYou §8>> §7three "));
            assertEquals(0, running.count("to Bob: /"));
        }
    }

    @Test
    void toggleBlocksMessagesToThePlayerButNotFromThem() throws Exception {
        try (RunningHost running = start()) {
            // Permissions are one comma-separated word, so Alice gets both msg.use and msg.toggle.
            running.type("join Alice msg.use,msg.toggle", "join Bob msg.use", "Alice /msg toggle", "Bob /msg Alice hi");
            running.await(to("Alice", "§cYou deactivated private messages."));
            running.await(to("Bob", NOT_ALLOWED));
            assertTrue(running.read("plugins/MSG/data.yml").contains("deactivated: true"));
            // Deactivating blocks only incoming messages: Alice can still write to Bob, but Bob's
            // reply to her is refused.
            running.type("Alice /msg Bob hey", "Bob /r back");
            running.await(to("Bob", "§cAlice §8>> §cYou §8>> §7hey "));
            running.await(to("Bob", NOT_ALLOWED));
            // Toggling again through the alias reactivates Alice, so Bob's next reply reaches her.
            running.type("Alice /" + msgAlias + " toggle", "Bob /r again");
            running.await(to("Alice", "§aYou activated private messages."));
            running.await(to("Alice", "§cBob §8>> §cYou §8>> §7again "));
            assertEquals(0, running.count("to Alice: /"));
            assertTrue(running.read("plugins/MSG/data.yml").contains("deactivated: false"));
        }
    }

    @Test
    void reloadShowsEditedConfigAndDisplayNames() throws Exception {
        try (RunningHost running = start()) {
            // Waits for enable so that config.yml exists before it is rewritten. The edit takes
            // effect only when Alice types /msg reload.
            running.await(console + "§6MSG");
            Path config = running.folder.resolve("plugins/MSG/config.yml");
            Files.writeString(config, Files.readString(config).replace(server, "Edited.com")
                    .replace("UseDisplayNames: false", "UseDisplayNames: true"));
            // A word after the permissions is the display name. With UseDisplayNames now true, Bob
            // sees Ally as the sender, not Alice.
            running.type("join Alice msg.use,msg.reload Ally", "join Bob msg.use Bobby", "Alice /msg reload", "Alice /msg Bob hi");
            running.await("to Alice: §7[§eEdited.com§7]§r §aThe plugin has been reloaded.");
            running.await("to Bob: §7[§eEdited.com§7]§r §c§rAlly §8>> §cYou §8>> §7hi ");
            assertEquals(0, running.count("to Alice: /"));
        }
    }

    @Test
    void msgRefusesWhatItChecks() throws Exception {
        try (RunningHost running = start()) {
            // Carol has no permissions, and Alice lacks msg.reload. A /msg with one argument is a
            // usage error, and the console's line is checked only by the count below.
            running.type("join Alice msg.use", "join Carol", "Carol /msg Alice hi", "Carol /msg toggle", "Carol /msg reload",
                    "Alice /msg Alice", "Alice /msg Nobody hi", "Alice /msg Alice hi", "console /msg Alice hi",
                    "Alice /msg reload");
            // await consumes each line it matches, so three calls need three separate refusals to
            // Carol.
            for (int i = 0; i < 3; i++) {
                running.await(to("Carol", NO_PERMISSION));
            }
            running.await(to("Alice", USAGE));
            running.await(to("Alice", OFFLINE));
            running.await(to("Alice", SELF));
            running.await(to("Alice", NO_PERMISSION));
            // No "§7hi " line means none of these messages, the console's included, was delivered.
            assertEquals(0, running.count("§7hi "));
        }
    }

    @Test
    void replyRefusesWhatItChecks() throws Exception {
        try (RunningHost running = start()) {
            // Bob messages Alice and then quits, so her /r targets an offline player. Carol is
            // refused both before and after.
            running.type("join Alice msg.use", "join Bob msg.use", "join Carol", "Carol /r hi", "Alice /r",
                    "Alice /r hi", "Bob /msg Alice hey", "quit Bob", "Alice /r back", "console /r hi", "Carol /r hi");
            running.await(to("Carol", NO_PERMISSION));
            running.await(to("Alice", USAGE));
            // Alice's first /r with text fails because nobody has messaged her yet.
            running.await(to("Alice", "§cYou have not received a message yet."));
            running.await(to("Alice", OFFLINE));
            running.await(to("Carol", NO_PERMISSION));
            // Bob's "hey" is delivered, so only "hi" and "back" must be absent.
            assertEquals(0, running.count("§7hi ") + running.count("§7back "));
        }
    }

    @Test
    void newVersionIsNoticedAtEnableAndByJoiningPlayersWithMsgUpdate() throws Exception {
        // The server answers 9.9 for resource 80931, which is not the running 1.0, so a notice is
        // expected.
        HttpServer api = UpdateApi.start(0, Map.of("80931", "9.9"));
        try (RunningHost running = start(api)) {
            running.type("join Carol msg.use", "join Alice msg.update");
            // The check at enable logs the notice to the console. Alice's join triggers a second
            // lookup that messages her.
            running.await(console + NOTICE);
            running.await("to Alice: " + NOTICE);
            // Carol lacks msg.update, so nothing is sent to her at all.
            assertEquals(0, running.count("to Carol:"));
        } finally {
            api.stop(0);
        }
    }

    @Test
    void runningVersionIsNotNoticed() throws Exception {
        HttpServer api = UpdateApi.start(0, Map.of("80931", "1.0"));
        try (RunningHost running = start(api)) {
            running.type("join Alice msg.update");
            running.await(console + "§6MSG");
            // Absence can't be awaited, so this gives the asynchronous lookups two seconds to
            // answer before counting.
            Thread.sleep(2000);
            assertEquals(0, running.count("A new version"));
        } finally {
            api.stop(0);
        }
    }

    @Test
    void unreachableUpdateAddressLogsOneLineAndMessagesStillWork() throws Exception {
        try (RunningHost running = start()) {
            running.type("join Alice msg.use", "join Bob msg.use", "Alice /msg Bob hi");
            running.await("Cannot look for updates");
            running.await(to("Bob", "§cAlice §8>> §cYou §8>> §7hi "));
            // Alice and Bob lack msg.update, so only the lookup at enable runs and exactly one
            // failure line is expected.
            assertEquals(1, running.count("Cannot look for updates"));
        }
    }
}
