/*
 * Lets a player answer whoever last messaged them. It looks up that sender in MsgCommand.MSG_MAP,
 * checks they are online and accepting messages, and sends every argument as the text using the
 * same templates and name rules as MsgCommand. After sending it records the reply in the map, so
 * the two players can keep replying back and forth.
 */
package org.spigotmc.msg.bungeecord.commands;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

import org.spigotmc.msg.bungeecord.Msg;

public class ReplyCommand extends Command {

    private final Msg msg;

    public ReplyCommand(String command, Msg msg) {
        super(command);
        this.msg = msg;
        ProxyServer.getInstance().getPluginManager().registerCommand(msg, this);
    }

    @Override
    public void execute(CommandSender commandSender, String[] args) {

        if (!(commandSender instanceof ProxiedPlayer)) {
            return;
        }

        ProxiedPlayer player = (ProxiedPlayer) commandSender;

        if (!player.hasPermission("msg.use")) {
            player.sendMessage(msg.translate("noPermission"));
            return;
        }

        // Unlike msg, every argument here is message text, so a single word is enough.
        if (args.length <= 0) {
            player.sendMessage(msg.translate("usage"));
            return;
        }

        // No entry means nobody has messaged this player through msg, tell or reply yet.
        if (!MsgCommand.MSG_MAP.containsKey(player.getUniqueId())) {
            player.sendMessage(msg.translate("haveNotReceivedAMessageYet"));
            return;
        }

        // The stored UUID is turned into a connected player; a null result means the last sender
        // is no longer online.
        ProxiedPlayer target = ProxyServer.getInstance().getPlayer(MsgCommand.MSG_MAP.get(player.getUniqueId()));

        if (target == null) {
            player.sendMessage(msg.translate("playerIsOffline"));
            return;
        }

        StringBuilder builder = new StringBuilder();

        for (String arg : args) {
            builder.append(arg).append(" ");
        }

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
            senderName = ChatColor.RESET + player.getDisplayName();
            receiverName = ChatColor.RESET + target.getDisplayName();
        }

        player.sendMessage(playerMessage.replaceAll("%senderName%", senderName)
                .replaceAll("%receiverName%", receiverName)
                .replace("%message%", builder.toString()));
        target.sendMessage(targetMessage.replaceAll("%senderName%", senderName)
                .replaceAll("%receiverName%", receiverName)
                .replace("%message%", builder.toString()));

        // For example, A messages B, so B maps to A; B replies, which stores A mapped to B, so A's
        // next reply reaches B.
        MsgCommand.MSG_MAP.put(target.getUniqueId(), player.getUniqueId());
    }

}
