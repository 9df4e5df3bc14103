// Stand-in for the Bukkit server's plug-in class loader: loads one plug-in jar, described by its
// plugin.yml, and creates and enables its main class.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;

import org.bukkit.plugin.PluginDescriptionFile;

public final class PluginClassLoader extends URLClassLoader {

    final PluginDescriptionFile description;

    public PluginClassLoader(File jar) throws IOException {
        super(new URL[] {jar.toURI().toURL()}, PluginClassLoader.class.getClassLoader());
        try (InputStream stream = findResource("plugin.yml").openStream()) {
            description = new PluginDescriptionFile(stream);
        }
    }

    public JavaPlugin enable() throws ReflectiveOperationException {
        JavaPlugin plugin = (JavaPlugin) loadClass(description.getMain()).getDeclaredConstructor().newInstance();
        plugin.setEnabled(true);
        return plugin;
    }
}
