package org.spigotmc.msg;

/**
 * The BungeeCord half on the stand-in proxy, with its aliases /tell and /reply.
 */
class BungeeIT extends HostTests {

    BungeeIT() {
        super("BungeeProxy", "INFO: ", "YourNetwork.com", "tell", "reply");
    }
}
