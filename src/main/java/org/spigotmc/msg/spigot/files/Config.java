/*
 * Wraps one YAML file, named from fileName, in the plugin's data folder and keeps its loaded
 * contents in memory. Construction creates the folder and an empty file if needed. It writes
 * default settings and message texts only when the file is new and named "config". Callers read
 * and change the object returned by get and must call save to persist their changes; reload
 * rereads the file and drops unsaved ones.
 */
package org.spigotmc.msg.spigot.files;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.spigotmc.msg.spigot.Msg;

public class Config {

    private File file;
    private FileConfiguration customFile;

    private final Msg msg;
    private final String fileName;

    public Config(Msg msg, String fileName) {
        this.msg = msg;
        this.fileName = fileName;
        setup();
    }

    private void setup() {
        // Defaults are written only for a freshly created config file, so existing files and their
        // edits are not overwritten.
        boolean setDefaults = false;

        if (!msg.getDataFolder().exists()) {
            msg.getDataFolder().mkdirs();
        }

        file = new File(msg.getDataFolder().getPath(), fileName + ".yml");

        if (!file.exists()) {
            try {
                // If creation throws, the error is printed and setDefaults stays false, so no
                // defaults are written.
                file.createNewFile();
                if (fileName.equals("config")) {
                    setDefaults = true;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Loading happens after creation, so a new file yields an empty configuration before
        // defaults are added.
        customFile = YamlConfiguration.loadConfiguration(file);

        if (setDefaults) {
            setDefaults();
        }
    }

    /**
     * Message texts are stored raw, with & colour codes and the %prefix% placeholder left for the
     * caller to translate. The entries are saved at once, so the new file holds them.
     */
    private void setDefaults() {
        customFile.set("UseDisplayNames", false);
        customFile.set("prefix", "&7[&eYourServer.com&7]&r");
        customFile.set("noPermission", "%prefix% &cYou don't have permission to perform this command.");
        customFile.set("usage", "%prefix% &cUsage: /msg <player> <message>");
        customFile.set("haveNotReceivedAMessageYet", "%prefix% &cYou have not received a message yet.");
        customFile.set("playerIsOffline", "%prefix% &cplayer isn't online.");
        customFile.set("targetCanNotBeTheSender", "%prefix% &cYou can't send a message to yourself.");
        customFile.set("playerMessage", "%prefix% &cYou &8>> &c%receiverName% &8>> &7%message%");
        customFile.set("targetMessage", "%prefix% &c%senderName% &8>> &cYou &8>> &7%message%");
        customFile.set("notAllowed", "%prefix% &cThe messaged player has deactivated privat messages.");
        customFile.set("activated", "%prefix% &aYou activated private messages.");
        customFile.set("deactivated", "%prefix% &cYou deactivated private messages.");
        customFile.set("Reloaded", "%prefix% &aThe plugin has been reloaded.");
        save();
    }

    public FileConfiguration get() {
        return customFile;
    }

    public void save() {
        try {
            customFile.save(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the in-memory object rather than clearing it, so a reference obtained earlier from
     * get still holds the old contents.
     */
    public void reload() {
        customFile = YamlConfiguration.loadConfiguration(file);
    }
}
