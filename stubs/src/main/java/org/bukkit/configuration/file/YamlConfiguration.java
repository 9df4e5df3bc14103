// Stand-in for the Bukkit API's YamlConfiguration.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;

public class YamlConfiguration extends FileConfiguration {

    /** A file that can't be read gives an empty configuration, as in Bukkit. */
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration configuration = new YamlConfiguration();
        try {
            configuration.values = YAML.load(file, configuration.defaults);
        } catch (IOException exception) {
            // stays empty
        }
        return configuration;
    }

    public YamlConfigurationOptions options() {
        return options;
    }
}
