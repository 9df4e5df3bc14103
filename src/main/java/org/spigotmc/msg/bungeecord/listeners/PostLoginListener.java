/*
 * Players who log in with msg.update start an asynchronous version lookup. When the fetched text
 * differs from the running version, they get a chat notice that ends in the plug-in's description.
 */
package org.spigotmc.msg.bungeecord.listeners;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.PostLoginEvent;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.event.EventHandler;

import org.spigotmc.msg.bungeecord.Msg;
import org.spigotmc.msg.bungeecord.stats.UpdateChecker;

/**
 * Gives a player who logs in with the permission "msg.update" the update notice that the log gets.
 */
public class PostLoginListener implements Listener {

    private final Msg msg;

    public PostLoginListener(Msg msg) {
        this.msg = msg;
        // Each instance registers itself here, so a second instance would send every notice twice.
        ProxyServer.getInstance().getPluginManager().registerListener(msg, this);
    }

    @EventHandler
    public void onPostLogin(PostLoginEvent event) {
        ProxiedPlayer player = event.getPlayer();
        if (!player.hasPermission("msg.update")) {
            return;
        }
        new UpdateChecker(msg, 80931).getVersion(version -> {
            // This is an exact string comparison, so any other reply, an older version included,
            // counts as new.
            if (!msg.getDescription().getVersion().equals(version)) {
                player.sendMessage("§6A new version of MSG is now available. You can download it from: §a" +
                        msg.getDescription().getDescription());
            }
        });
    }
}
