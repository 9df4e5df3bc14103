// Stand-in for the Bukkit API's FileConfiguration: the values live in bungeecord-config's
// Configuration, which reads and writes the YAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;

public abstract class FileConfiguration {

    static final ConfigurationProvider YAML = ConfigurationProvider.getProvider(net.md_5.bungee.config.YamlConfiguration.class);

    final Configuration defaults = new Configuration();
    final YamlConfigurationOptions options = new YamlConfigurationOptions();
    Configuration values = new Configuration(defaults);

    public String getString(String path) {
        return values.getString(path);
    }

    public boolean getBoolean(String path) {
        return values.getBoolean(path);
    }

    public boolean getBoolean(String path, boolean def) {
        return values.getBoolean(path, def);
    }

    public boolean isSet(String path) {
        return values.contains(path);
    }

    public void set(String path, Object value) {
        values.set(path, value);
    }

    public void addDefault(String path, Object value) {
        defaults.set(path, value);
    }

    public void save(File file) throws IOException {
        if (options.copyDefaults) {
            for (String key : defaults.getKeys()) {
                if (!values.contains(key)) {
                    values.set(key, defaults.get(key));
                }
            }
        }
        // A null file fails here with a NullPointerException, whereas Bukkit rejects it up front
        // with an IllegalArgumentException.
        file.getParentFile().mkdirs();
        try (Writer writer = new FileWriter(file, StandardCharsets.UTF_8)) {
            if (options.header != null) {
                writer.write("# " + options.header.replace("\n", "\n# ") + "\n");
            }
            YAML.save(values, writer);
        }
    }
}
