/*
 * Joining players with msg.update trigger an asynchronous version lookup. If the reply is not
 * exactly the running version, they get a chat notice that ends in the plug-in's description.
 */
package org.spigotmc.msg.spigot.listeners;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.spigotmc.msg.spigot.Msg;
import org.spigotmc.msg.spigot.stats.UpdateChecker;

/**
 * Gives a joining player with the permission "msg.update" the update notice that the console gets.
 */
public class PlayerJoinListener implements Listener {

    private final Msg msg;

    public PlayerJoinListener(Msg msg) {
        this.msg = msg;
        // Constructing registers the listener, so each extra instance adds another notice per
        // join.
        Bukkit.getPluginManager().registerEvents(this, msg);
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        if (!player.hasPermission("msg.update")) {
            return;
        }
        // A new lookup runs for each join. Its callback runs later on the async task's thread, and
        // never runs if the read fails or the reply is empty.
        new UpdateChecker(msg, 80931).getVersion(version -> {
            if (!msg.getDescription().getVersion().equals(version)) {
                player.sendMessage("§6A new version of MSG is now available. You can download it from: §a" +
                        msg.getDescription().getDescription());
            }
        });
    }
}
