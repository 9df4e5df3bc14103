// Stand-in for a BungeeCord proxy, the host's part and no more: the API's own PluginManager loads,
// enables and runs the plug-in jar from plugins/, and typed lines play the players (see Host).
// Usage: java -cp stubs.jar standin.BungeeProxy PLUGIN.jar
package standin;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Logger;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyConfig;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.ReconnectHandler;
import net.md_5.bungee.api.Title;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.config.ConfigurationAdapter;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.PostLoginEvent;
import net.md_5.bungee.api.plugin.PluginManager;
import net.md_5.bungee.api.scheduler.TaskScheduler;

public final class BungeeProxy extends ProxyServer {

    /** First, so that Host sets the log format before the PluginManager logs. */
    private final Host<ProxiedPlayer> host = new Host<>(ProxiedPlayer.class, CommandSender.class,
            player -> getPluginManager().callEvent(new PostLoginEvent(player, null, (event, error) -> { })),
            (sender, commandLine) -> getPluginManager().dispatchCommand((CommandSender) sender, commandLine));
    private final Logger logger = Logger.getLogger("BungeeProxy");
    private final PluginManager pluginManager = new PluginManager(this);
    private final File pluginsFolder = new File("plugins");
    /** Every setting that is a switch is off: commands aren't logged, and the proxy is in offline mode. */
    private final ProxyConfig config = Host.answer(ProxyConfig.class, (proxy, method, args) -> {
        if (method.getReturnType() == boolean.class) {
            return false;
        }
        throw new UnsupportedOperationException(method.getName());
    });
    private final TaskScheduler scheduler = Host.answer(TaskScheduler.class, (proxy, method, args) -> {
        if (method.getName().equals("runAsync")) {
            // Each task gets a fresh thread and null is returned, whereas BungeeCord runs it on
            // the plug-in's executor and returns a ScheduledTask.
            new Thread((Runnable) args[1]).start();
            return null;
        }
        // Any other scheduler call, schedule or cancel included, throws here, whereas BungeeCord
        // carries it out.
        throw new UnsupportedOperationException(method.getName());
    });

    public static void main(String[] args) throws IOException {
        BungeeProxy proxy = new BungeeProxy();
        ProxyServer.setInstance(proxy);
        Path jar = Path.of(args[0]);
        proxy.pluginsFolder.mkdirs();
        Files.copy(jar, proxy.pluginsFolder.toPath().resolve(jar.getFileName()), StandardCopyOption.REPLACE_EXISTING);
        proxy.pluginManager.detectPlugins(proxy.pluginsFolder);
        proxy.pluginManager.loadPlugins();
        proxy.pluginManager.enablePlugins();
        proxy.host.run(Runnable::run);
    }

    /**
     * Every override that calls this throws, whereas BungeeCord's proxy has a working
     * implementation.
     */
    private static <T> T unsupported() {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getName() {
        return "BungeeProxy";
    }

    @Override
    public String getVersion() {
        return "stand-in";
    }

    @Override
    public String getTranslation(String name, Object... args) {
        // The key itself is used as the pattern, whereas BungeeCord first looks it up in its
        // message bundle.
        return MessageFormat.format(name, args);
    }

    @Override
    public Logger getLogger() {
        return logger;
    }

    @Override
    public Collection<ProxiedPlayer> getPlayers() {
        return host.players.values();
    }

    @Override
    public ProxiedPlayer getPlayer(String name) {
        return host.player(name);
    }

    @Override
    public ProxiedPlayer getPlayer(UUID uuid) {
        return host.players.get(uuid);
    }

    @Override
    public Map<String, ServerInfo> getServers() {
        // No back-end servers are known, whereas BungeeCord lists those from its config.
        return Map.of();
    }

    @Override
    public ServerInfo getServerInfo(String name) {
        return unsupported();
    }

    @Override
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public ConfigurationAdapter getConfigurationAdapter() {
        return unsupported();
    }

    @Override
    public void setConfigurationAdapter(ConfigurationAdapter adapter) {
        unsupported();
    }

    @Override
    public ReconnectHandler getReconnectHandler() {
        return unsupported();
    }

    @Override
    public void setReconnectHandler(ReconnectHandler handler) {
        unsupported();
    }

    @Override
    public void stop() {
        unsupported();
    }

    @Override
    public void stop(String reason) {
        unsupported();
    }

    @Override
    public void registerChannel(String channel) {
        unsupported();
    }

    @Override
    public void unregisterChannel(String channel) {
        unsupported();
    }

    @Override
    public Collection<String> getChannels() {
        return unsupported();
    }

    @Override
    public String getGameVersion() {
        return unsupported();
    }

    @Override
    public int getProtocolVersion() {
        return unsupported();
    }

    @Override
    public ServerInfo constructServerInfo(String name, InetSocketAddress address, String motd, boolean restricted) {
        return unsupported();
    }

    @Override
    public ServerInfo constructServerInfo(String name, SocketAddress address, String motd, boolean restricted) {
        return unsupported();
    }

    @Override
    public CommandSender getConsole() {
        return (CommandSender) host.console;
    }

    @Override
    public File getPluginsFolder() {
        return pluginsFolder;
    }

    @Override
    public TaskScheduler getScheduler() {
        return scheduler;
    }

    @Override
    public int getOnlineCount() {
        return host.players.size();
    }

    @Override
    public void broadcast(String message) {
        unsupported();
    }

    @Override
    public void broadcast(BaseComponent... message) {
        unsupported();
    }

    @Override
    public void broadcast(BaseComponent message) {
        unsupported();
    }

    @Override
    public Collection<String> getDisabledCommands() {
        // Always empty, whereas BungeeCord takes the list from its config.
        return List.of();
    }

    @Override
    public ProxyConfig getConfig() {
        return config;
    }

    @Override
    public Collection<ProxiedPlayer> matchPlayer(String match) {
        return unsupported();
    }

    @Override
    public Title createTitle() {
        return unsupported();
    }

    @Override
    public Unsafe unsafe() {
        return unsupported();
    }
}
