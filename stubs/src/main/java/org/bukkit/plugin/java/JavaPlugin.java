// Stand-in for the Bukkit API's JavaPlugin: a plug-in's main class, created by PluginClassLoader,
// with plugins/<name>/ as its data folder.
package org.bukkit.plugin.java;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin implements Plugin {

    private final PluginDescriptionFile description = ((PluginClassLoader) getClass().getClassLoader()).description;
    private final File dataFolder = new File("plugins", description.getName());
    /**
     * Unlike Bukkit's PluginLogger, this logger adds no "[name] " prefix.
     */
    private final Logger logger = Logger.getLogger(description.getName());
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private boolean enabled;

    public PluginCommand getCommand(String name) {
        if (!description.getCommands().containsKey(name)) {
            return null;
        }
        return commands.computeIfAbsent(name, key -> new PluginCommand());
    }

    @Override
    public File getDataFolder() {
        return dataFolder;
    }

    @Override
    public PluginDescriptionFile getDescription() {
        return description;
    }

    @Override
    public Logger getLogger() {
        return logger;
    }

    @Override
    public final boolean isEnabled() {
        return enabled;
    }

    public void onEnable() {
    }

    protected final void setEnabled(boolean enabled) {
        this.enabled = enabled;
        // Unlike Bukkit, this calls onEnable on every true, even when already enabled, and does
        // nothing on false.
        if (enabled) {
            onEnable();
        }
    }
}
