package org.spigotmc.msg;

/**
 * The Spigot half on the stand-in Spigot server.
 */
class SpigotIT extends HostTests {

    SpigotIT() {
        super("SpigotServer", "to console: ", "YourServer.com", "msg", "r");
    }
}
