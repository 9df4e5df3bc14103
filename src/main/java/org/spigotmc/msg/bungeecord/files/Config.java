/*
 * Wraps one YAML file in the plugin's data folder, named fileName plus ".yml", and keeps its
 * parsed Configuration in memory. The constructor creates the folder and the file if they are
 * missing, then loads the file. Only a newly created "config" file is filled with default settings
 * and written out. Callers edit getConfig() in memory and must call save() to write changes to
 * disk; reload() replaces the in-memory copy from disk and drops any unsaved edits.
 */
package org.spigotmc.msg.bungeecord.files;

import java.io.File;
import java.io.IOException;

import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;

import org.spigotmc.msg.bungeecord.Msg;

public class Config {

    private final Msg msg;
    private File file;
    private Configuration config;
    private final String fileName;

    public Config(Msg msg, String fileName) {
        this.msg = msg;
        this.fileName = fileName;
        setup();
    }

    public void setup() {
        // Tracks whether the file is new, so an existing file's settings are not replaced by the
        // defaults.
        boolean createdNewFile = false;
        if (!msg.getDataFolder().exists()) {
            msg.getDataFolder().mkdir();
        }

        file = new File(msg.getDataFolder().getPath(), fileName + ".yml");

        try {
            if (!file.exists()) {
                file.createNewFile();
                createdNewFile = true;
            }

            config = ConfigurationProvider.getProvider(YamlConfiguration.class).load(file);

            if (fileName.equals("config") && createdNewFile) {
                setConfigDefaults();
            }

        } catch (IOException e) {
            // On an I/O failure the error is only printed, and config stays unset if loading did
            // not finish.
            e.printStackTrace();
        }

    }

    /**
     * Each message key that the proxy commands read through translate gets a template here.
     * %prefix%, %senderName%, %receiverName% and %message% are placeholders that the commands fill
     * in.
     */
    private void setConfigDefaults() {
        config.set("UseDisplayNames", false);
        config.set("prefix", "&7[&eYourNetwork.com&7]&r");
        config.set("noPermission", "%prefix% &cYou don't have permission to perform this command.");
        config.set("usage", "%prefix% &cUsage: /msg <player> <message>");
        config.set("haveNotReceivedAMessageYet", "%prefix% &cYou have not received a message yet.");
        config.set("playerIsOffline", "%prefix% &cplayer is not online.");
        config.set("targetCanNotBeTheSender", "%prefix% &cYou can not send message to yourself.");
        config.set("playerMessage", "%prefix% &cYou &8>> &c%receiverName% &8>> &7%message%");
        config.set("targetMessage", "%prefix% &c%senderName% &8>> &cYou &8>> &7%message%");
        config.set("notAllowed", "%prefix% &cThe messaged player has deactivated privat messages.");
        config.set("activated", "%prefix% &aYou activated private messages.");
        config.set("deactivated", "%prefix% &cYou deactivated private messages.");
        config.set("Reloaded", "%prefix% &aThe plugin has been reloaded.");
        save();
    }

    public Configuration getConfig() {
        return config;
    }

    public void save() {
        try {
            ConfigurationProvider.getProvider(YamlConfiguration.class).save(config, file);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void reload() {
        try {
            config = ConfigurationProvider.getProvider(YamlConfiguration.class).load(file);
        } catch (IOException exception) {
            // Unlike setup and save, a failed reload is rethrown as an unchecked exception, so it
            // reaches the command that asked for the reload.
            throw new RuntimeException(exception);
        }
    }

}
