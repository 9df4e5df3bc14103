package org.spigotmc.msg.spigot.stats;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.function.Consumer;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

/**
 * Reads the newest version of a SpigotMC resource off the main thread. The system property
 * msg.updateUrl replaces the address before the resource id.
 */
public class UpdateChecker {

    private final Plugin plugin;
    private final int resourceId;

    public UpdateChecker(Plugin plugin, int resourceId) {
        this.plugin = plugin;
        this.resourceId = resourceId;
    }

    /**
     * Hands the version to the consumer. When nothing can be read, one log line says so and the
     * consumer is not called.
     */
    public void getVersion(Consumer<String> consumer) {
        Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> {
            try (InputStream inputStream = new URL(System.getProperty("msg.updateUrl",
                    "https://api.spigotmc.org/legacy/update.php?resource=") + resourceId).openStream();
                 Scanner scanner = new Scanner(inputStream)) {
                if (scanner.hasNextLine()) {
                    consumer.accept(scanner.nextLine());
                }
            } catch (IOException exception) {
                plugin.getLogger().info("Cannot look for updates: " + exception);
            }
        });
    }
}
