// Stand-in for a Spigot server, the host's part and no more: it loads one plug-in jar as the
// server does, enables it with plugins/<name>/ as its data folder and lets typed lines play the
// players (see Host). Usage: java -cp stubs.jar standin.SpigotServer PLUGIN.jar
package standin;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.java.PluginClassLoader;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

public final class SpigotServer implements Server, PluginManager, BukkitScheduler {

    /** The server's main thread: typed lines and runTask tasks run here, one after another. */
    private final ExecutorService mainThread = Executors.newSingleThreadExecutor();
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private final Host<Player> host = new Host<>(Player.class, ConsoleCommandSender.class,
            player -> callEvent(new PlayerJoinEvent(player, null)), this::dispatch);
    private JavaPlugin plugin;

    public static void main(String[] args) throws Exception {
        SpigotServer server = new SpigotServer();
        Bukkit.setServer(server);
        server.mainThread.submit(() -> server.plugin = new PluginClassLoader(new File(args[0])).enable()).get();
        server.host.run(server.mainThread);
    }

    private boolean dispatch(Object sender, String commandLine) {
        String[] words = commandLine.split(" ");
        PluginCommand command = plugin.getCommand(words[0].toLowerCase());
        if (command != null) {
            command.execute((CommandSender) sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        }
        return command != null;
    }

    @Override
    public ConsoleCommandSender getConsoleSender() {
        return (ConsoleCommandSender) host.console;
    }

    @Override
    public Player getPlayer(String name) {
        return host.player(name);
    }

    @Override
    public Player getPlayer(UUID id) {
        return host.players.get(id);
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public BukkitScheduler getScheduler() {
        return this;
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        return host.players.values();
    }

    @Override
    public boolean getOnlineMode() {
        return false;
    }

    @Override
    public String getVersion() {
        return "stand-in";
    }

    @Override
    public String getName() {
        return "SpigotServer";
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        listeners.add(listener);
    }

    /** Calls each registered method marked @EventHandler that takes this kind of event. */
    @Override
    public void callEvent(Event event) {
        // Only public handler methods are found, in no EventPriority order, unlike Bukkit, which
        // also takes non-public ones and sorts by priority.
        for (Listener listener : listeners) {
            for (Method method : listener.getClass().getMethods()) {
                if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0].isInstance(event)) {
                    try {
                        method.invoke(listener, event);
                    } catch (ReflectiveOperationException exception) {
                        exception.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public BukkitTask runTask(Plugin plugin, Runnable task) {
        // Here runTask ignores the plugin and returns null, unlike Bukkit, which returns a
        // BukkitTask.
        mainThread.execute(task);
        return null;
    }

    @Override
    public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) {
        // A new thread per task and a null result, where Bukkit runs the task on its scheduler's
        // pool and returns a BukkitTask.
        new Thread(task).start();
        return null;
    }
}
