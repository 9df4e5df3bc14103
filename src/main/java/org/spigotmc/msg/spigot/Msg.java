/*
 * Enables the message plugin on a single Spigot server. It loads the data and config files,
 * registers the msg and reply commands, metrics and a join listener, then reports the startup and
 * the result of a version check to the console. translate builds player-facing text from the
 * config file in the same way as the proxy version.
 */
package org.spigotmc.msg.spigot;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;
import org.spigotmc.msg.spigot.commands.MsgCommand;
import org.spigotmc.msg.spigot.commands.ReplyCommand;
import org.spigotmc.msg.spigot.files.Config;
import org.spigotmc.msg.spigot.listeners.PlayerJoinListener;
import org.bstats.bukkit.Metrics;
import org.spigotmc.msg.spigot.stats.UpdateChecker;

public class Msg extends JavaPlugin {

    private Config dataFile;
    private Config config;

    @Override
    public void onEnable() {
        register();

        Bukkit.getConsoleSender().sendMessage("§6" +
                getDescription().getName() + " §c" + getDescription().getVersion() +
                "§a was enabled for a §csingle server (non network). " +
                "§eYou can configure the settings in the config.yml file. " +
                "§aDownload and new updates: §c" + getDescription().getDescription());

        // Any difference between the fetched and installed version strings prints the download
        // notice.
        new UpdateChecker(this, 80931).getVersion(version -> {
            if (!this.getDescription().getVersion().equals(version)) {
                Bukkit.getConsoleSender().sendMessage("§6A new version of MSG is now available. You can download it from: §a" +
                        getDescription().getDescription());
            }
        });
    }

    private void register() {
        dataFile = new Config(this, "data");
        config = new Config(this, "config");

        new MsgCommand(this);
        new ReplyCommand(this);
        new Metrics(this, 12492);
        new PlayerJoinListener(this);
    }

    /**
     * Fills in %prefix% first, then uses the bungee ChatColor to turn &-codes into color codes.
     */
    public String translate(String path) {
        return ChatColor.translateAlternateColorCodes('&',
                config.get().getString(path).replaceAll("%prefix%",
                        config.get().getString("prefix")));
    }

    public Config getDataFile() {
        return dataFile;
    }

    /**
     * Named getConfigFile because JavaPlugin already declares a getConfig() with a different
     * return type.
     */
    public Config getConfigFile() {
        return config;
    }

}
