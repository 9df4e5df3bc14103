/*
 * Handles the /msg command for players in one of three ways: it toggles whether the sender accepts
 * private messages, reloads the config and data files, or sends a private message to an online
 * player. Sent text is joined from the arguments and put into the configured playerMessage and
 * targetMessage templates. Each delivered message records the sender in MSG_MAP under the
 * recipient's UUID, and ReplyCommand reads that map to route /r. Each player's opt-out flag lives
 * in the data file under the key "<uuid>.deactivated".
 */
package org.spigotmc.msg.spigot.commands;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.spigotmc.msg.spigot.Msg;

public class MsgCommand implements CommandExecutor {

    private final Msg msg;

    /**
     * Constructing this object also binds it as the executor of the "msg" command.
     */
    public MsgCommand(Msg msg) {
        this.msg = msg;
        msg.getCommand("msg").setExecutor(this);

    }

    /**
     * Maps a recipient's UUID to the UUID of whoever last messaged them. Each new message
     * overwrites the entry, and the map is held only in memory.
     */
    public static final Map<UUID, UUID> MSG_MAP = new HashMap<>();

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {

        // Console and other non-player senders are rejected with false, which makes Bukkit show
        // the command's usage text.
        if (!(sender instanceof Player)) {
            return false;
        }

        Player player = (Player) sender;

        // The toggle and reload subcommands are checked before the msg.use permission, so they
        // need only their own permissions. A lone argument that matches neither falls through and
        // ends at the usage check below.
        if (args.length == 1) {
            if (args[0].equalsIgnoreCase("toggle")) {
                if (!player.hasPermission("msg.toggle")) {
                    player.sendMessage(msg.translate("noPermission"));
                    return false;
                }
                // getBoolean yields false for a missing key, so a player with no entry counts as
                // active and their first toggle deactivates them.
                if (!msg.getDataFile().get().getBoolean(player.getUniqueId().toString() + ".deactivated")) {
                    msg.getDataFile().get().set(player.getUniqueId().toString() + ".deactivated", true);
                    player.sendMessage(msg.translate("deactivated"));
                } else {
                    msg.getDataFile().get().set(player.getUniqueId().toString() + ".deactivated", false);
                    player.sendMessage(msg.translate("activated"));
                }
                // Saving here keeps the flag on disk, so it survives restarts and a later reload,
                // which rereads the file.
                msg.getDataFile().save();
                return true;
            } else if (args[0].equalsIgnoreCase("reload")) {
                if (!player.hasPermission("msg.reload")) {
                    player.sendMessage(msg.translate("noPermission"));
                    return false;
                }
                // Both files are reread from disk, replacing their in-memory contents.
                msg.getConfigFile().reload();
                msg.getDataFile().reload();
                player.sendMessage(msg.translate("Reloaded"));
                return true;
            }
        }

        if (!player.hasPermission("msg.use")) {
            player.sendMessage(msg.translate("noPermission"));
            return false;
        }

        // Two or more arguments are required: a name and at least one word. "/msg <name>" alone
        // gets the usage message.
        if (args.length <= 1) {
            player.sendMessage(msg.translate("usage"));
            return false;
        }

        // Looks the name up among online players; null means no online player matches.
        Player target = Bukkit.getPlayer(args[0]);

        if (target == null) {

            player.sendMessage(msg.translate("playerIsOffline"));
            return false;
        }

        StringBuilder stringBuilder = new StringBuilder();

        // Joins every word after the name, each followed by a space, so args [name, hi, there]
        // give "hi there " with one trailing space.
        for (int i = 1; i < args.length; i++) {

            stringBuilder.append(args[i]).append(" ");

        }

        // Messaging yourself is refused by comparing UUIDs, which can only happen after the target
        // is resolved.
        if (player.getUniqueId().equals(target.getUniqueId())) {
            player.sendMessage(msg.translate("targetCanNotBeTheSender"));
            return false;
        }

        // Only the recipient's opt-out flag is checked, so a sender who has deactivated messages
        // can still send.
        if (msg.getDataFile().get().getBoolean(target.getUniqueId().toString() + ".deactivated")) {
            player.sendMessage(msg.translate("notAllowed"));
            return false;
        }

        String playerMessage = msg.translate("playerMessage");
        String targetMessage = msg.translate("targetMessage");

        String senderName;
        String receiverName;

        // With UseDisplayNames off, account names are used. Otherwise display names are prefixed
        // with a reset code, so colours set earlier in the template do not carry into the name.
        if (!msg.getConfigFile().get().getBoolean("UseDisplayNames")) {
            senderName = player.getName();
            receiverName = target.getName();
        } else {
            senderName = ChatColor.RESET + player.getDisplayName();
            receiverName = ChatColor.RESET + target.getDisplayName();
        }

        // Placeholders are replaced in the order sender, receiver, message. Because the message
        // goes in last, a %senderName% typed inside the message text stays literal.
        player.sendMessage(playerMessage

                .replace("%senderName%", senderName)
                .replace("%receiverName%", receiverName)
                .replace("%message%", stringBuilder.toString()));
        target.sendMessage(targetMessage

                .replace("%senderName%", senderName)
                .replace("%receiverName%", receiverName)
                .replace("%message%", stringBuilder.toString()));

        // Records the sender as the recipient's reply target, so the recipient's next /r goes back
        // to this player.
        MSG_MAP.put(target.getUniqueId(), player.getUniqueId());

        return true;
    }
}
