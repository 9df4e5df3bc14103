/*
 * Handles /r, which sends a private message back to whoever last messaged the player, as recorded
 * in MsgCommand.MSG_MAP. It applies the same msg.use permission, opt-out flag and message
 * templates as /msg, but takes every argument as message text. After delivery it stores the
 * replier as the target's last sender, so both sides can keep answering with /r.
 */
package org.spigotmc.msg.spigot.commands;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.spigotmc.msg.spigot.Msg;

public class ReplyCommand implements CommandExecutor {

    private final Msg msg;

    /**
     * Constructing this object also binds it as the executor of the "r" command.
     */
    public ReplyCommand(Msg msg) {
        this.msg = msg;
        msg.getCommand("r").setExecutor(this);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {

        if (!(sender instanceof Player)) {
            return false;
        }

        Player player = (Player) sender;

        if (!player.hasPermission("msg.use")) {
            player.sendMessage(msg.translate("noPermission"));
            return false;
        }

        // Unlike /msg, no name is given, so a single word is enough.
        if (args.length <= 0) {
            player.sendMessage(msg.translate("usage"));
            return false;
        }

        // Without an entry in the map there is nobody to reply to.
        if (!MsgCommand.MSG_MAP.containsKey(player.getUniqueId())) {
            player.sendMessage(msg.translate("haveNotReceivedAMessageYet"));
            return false;
        }

        // The stored UUID is resolved against online players; null means the last sender has gone
        // offline.
        Player target = Bukkit.getPlayer(MsgCommand.MSG_MAP.get(player.getUniqueId()));

        if (target == null) {

            player.sendMessage(msg.translate("playerIsOffline"));
            return false;
        }

        StringBuilder stringBuilder = new StringBuilder();

        // All arguments form the text, each followed by a space, so [ok, thanks] becomes "ok
        // thanks ".
        for (String string : args) {

            stringBuilder.append(string).append(" ");

        }

        if (msg.getDataFile().get().getBoolean(target.getUniqueId().toString() + ".deactivated")) {
            player.sendMessage(msg.translate("notAllowed"));
            return false;
        }

        String playerMessage = msg.translate("playerMessage");
        String targetMessage = msg.translate("targetMessage");

        String senderName;
        String receiverName;

        if (!msg.getConfigFile().get().getBoolean("UseDisplayNames")) {
            senderName = player.getName();
            receiverName = target.getName();
        } else {
            senderName = ChatColor.RESET + player.getDisplayName();
            receiverName = ChatColor.RESET + target.getDisplayName();
        }

        player.sendMessage(playerMessage

                .replace("%senderName%", senderName)
                .replace("%receiverName%", receiverName)
                .replace("%message%", stringBuilder.toString()));
        target.sendMessage(targetMessage

                .replace("%senderName%", senderName)
                .replace("%receiverName%", receiverName)
                .replace("%message%", stringBuilder.toString()));

        // Making the replier the target's reply partner lets the conversation continue in both
        // directions with /r.
        MsgCommand.MSG_MAP.put(target.getUniqueId(), player.getUniqueId());

        return true;
    }
}
