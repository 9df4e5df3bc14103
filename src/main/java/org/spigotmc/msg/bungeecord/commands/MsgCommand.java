/*
 * Handles the private-message command on the proxy for player senders. A single "toggle" or
 * "reload" argument runs as a subcommand; otherwise the first argument names the recipient and the
 * rest form the message. Sender and recipient each get their own template from the config, and the
 * recipient's opt-out flag is read from the data file. Each delivered message records the sender
 * in the shared MSG_MAP so ReplyCommand can send /reply back to them.
 */
package org.spigotmc.msg.bungeecord.commands;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

import org.spigotmc.msg.bungeecord.Msg;

public class MsgCommand extends Command {

    private final Msg msg;
    /**
     * Maps a recipient's UUID to the UUID of whoever last messaged them. It is static so the msg
     * and tell instances and ReplyCommand all share one map, and it is a ConcurrentHashMap so
     * concurrent access needs no extra locking.
     */
    public static final Map<UUID, UUID> MSG_MAP = new ConcurrentHashMap<>();

    public MsgCommand(String command, Msg msg) {
        super(command);
        this.msg = msg;
        ProxyServer.getInstance().getPluginManager().registerCommand(msg, this);
    }

    @Override
    public void execute(CommandSender sender, String[] args) {

        if (!(sender instanceof ProxiedPlayer)) {
            return;
        }

        ProxiedPlayer player = (ProxiedPlayer) sender;

        // Toggle and reload are checked before msg.use, so each needs only its own permission.
        if (args.length == 1 && args[0].equalsIgnoreCase("toggle")) {

            if (player.hasPermission("msg.toggle")) {
                // Flips the "<uuid>.deactivated" flag in the data file. A missing flag reads as
                // false, so a player's first toggle deactivates messages, and the file is saved
                // right away so the choice persists.
                if (!msg.getSaves().getConfig().getBoolean(player.getUniqueId() + ".deactivated")) {
                    msg.getSaves().getConfig().set(player.getUniqueId() + ".deactivated", true);
                    player.sendMessage(msg.translate("deactivated"));
                } else {
                    msg.getSaves().getConfig().set(player.getUniqueId() + ".deactivated", false);
                    player.sendMessage(msg.translate("activated"));
                }
                msg.getSaves().save();
            } else {
                player.sendMessage(msg.translate("noPermission"));
            }
            return;
        }

        if (args.length == 1 && args[0].equalsIgnoreCase("reload")) {

            if (player.hasPermission("msg.reload")) {
                msg.getConfig().reload();
                msg.getSaves().reload();
                player.sendMessage(msg.translate("Reloaded"));
            } else {
                player.sendMessage(msg.translate("noPermission"));
            }
            return;
        }

        if (!player.hasPermission("msg.use")) {
            player.sendMessage(msg.translate("noPermission"));
            return;
        }

        // The command needs at least a name and one word, so "/msg Bob" alone shows the usage
        // text.
        if (args.length <= 1) {
            player.sendMessage(msg.translate("usage"));
            return;
        }

        ProxiedPlayer target = ProxyServer.getInstance().getPlayer(args[0]);

        if (target == null) {
            player.sendMessage(msg.translate("playerIsOffline"));
            return;
        }

        StringBuilder builder = new StringBuilder();

        // Joins every word after the name with a trailing space, so "/msg Bob hi there" yields "hi
        // there ".
        for (int i = 1; i < args.length; i++) {
            builder.append(args[i]).append(" ");
        }

        if (player.getUniqueId().equals(target.getUniqueId())) {
            player.sendMessage(msg.translate("targetCanNotBeTheSender"));
            return;
        }

        // The check uses the recipient's flag, so a player who turned messages off can still send
        // but cannot receive.
        if (msg.getSaves().getConfig().getBoolean(target.getUniqueId() + ".deactivated")) {
            player.sendMessage(msg.translate("notAllowed"));
            return;
        }

        String playerMessage = msg.translate("playerMessage");
        String targetMessage = msg.translate("targetMessage");

        String senderName;
        String receiverName;

        if (!msg.getConfig().getConfig().getBoolean("UseDisplayNames")) {
            senderName = player.getName();
            receiverName = target.getName();
        } else {
            // RESET in front of each display name cuts off the template's preceding color, so the
            // name shows its own formatting.
            senderName = ChatColor.RESET + player.getDisplayName();
            receiverName = ChatColor.RESET + target.getDisplayName();
        }

        // Both sides get the same names and text, each inserted into that side's own template.
        player.sendMessage(playerMessage.replaceAll("%senderName%", senderName)
                .replaceAll("%receiverName%", receiverName)
                .replace("%message%", builder.toString()));
        target.sendMessage(targetMessage.replaceAll("%senderName%", senderName)
                .replaceAll("%receiverName%", receiverName)
                .replace("%message%", builder.toString()));

        // This overwrites any earlier entry, so the recipient's next reply goes to the person who
        // messaged them most recently.
        MSG_MAP.put(target.getUniqueId(), player.getUniqueId());
    }

}
