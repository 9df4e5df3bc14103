/*
 * Enables the message plugin on a BungeeCord proxy. It loads the config and data YAML files,
 * registers the msg/tell and reply/r commands, a login listener and metrics, then logs a startup
 * line and runs a version check. Commands read their text templates through translate and the
 * per-player toggles through getSaves, so both files must be loaded before any command runs.
 */
package org.spigotmc.msg.bungeecord;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.plugin.Plugin;

import org.spigotmc.msg.bungeecord.commands.MsgCommand;
import org.spigotmc.msg.bungeecord.commands.ReplyCommand;
import org.spigotmc.msg.bungeecord.files.Config;
import org.spigotmc.msg.bungeecord.listeners.PostLoginListener;
import org.bstats.bungeecord.Metrics;
import org.spigotmc.msg.bungeecord.stats.UpdateChecker;

public class Msg extends Plugin {

    private Config config;
    private Config saves;

    @Override
    public void onEnable() {
        register();

        ProxyServer.getInstance().getLogger().info("§6" + getDescription().getName() + " §c" +
                getDescription().getVersion() + "§a was enabled for a §cBungeeCord-network." +
                " §eYou can configure the settings in the config.yml file." +
                "§a Download and new updates: §c" + getDescription().getDescription());
        // The callback logs the notice whenever the fetched version string differs from the
        // installed one by exact equality, so any mismatch counts, not only a newer release.
        new UpdateChecker(this, 80931).getVersion(version -> {
            if (!this.getDescription().getVersion().equals(version)) {
                ProxyServer.getInstance().getLogger().info("§6A new version of MSG is now available. You can download it from: §a" + getDescription().getDescription());
            }
        });
    }

    private void register() {
        config = new Config(this, "config");
        saves = new Config(this, "data");

        new MsgCommand("msg", this);
        new MsgCommand("tell", this);
        new ReplyCommand("reply", this);
        new ReplyCommand("r", this);
        new PostLoginListener(this);
        new Metrics(this, 12492);
    }

    /**
     * Looks up a template, replaces %prefix% with the configured prefix, then turns &-codes into
     * color codes; for example "%prefix% &cHi" with prefix "&7[N]" becomes "§7[N] §cHi".
     */
    public String translate(String path) {
        return ChatColor.translateAlternateColorCodes('&', config.getConfig().getString(path)
                .replaceAll("%prefix%", config.getConfig().getString("prefix")));
    }

    public Config getSaves() {
        return saves;
    }

    public Config getConfig() {
        return config;
    }

}
