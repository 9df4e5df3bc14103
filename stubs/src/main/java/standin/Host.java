// Shared by the stand-in Spigot server and the stand-in BungeeCord proxy: the players, the console
// and the typed lines that play them. Every message a player or the console gets is printed as
// "to NAME: TEXT"; log lines as "LEVEL: TEXT".
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.function.BiPredicate;
import java.util.function.Consumer;

public final class Host<P> {

    static {
        System.setProperty("java.util.logging.SimpleFormatter.format", "%4$s: %5$s%6$s%n");
    }

    public final Map<UUID, P> players = new ConcurrentHashMap<>();
    public final Object console;
    private final Class<P> playerType;
    private final Consumer<P> joined;
    private final BiPredicate<Object, String> dispatch;

    /**
     * joined fires the host's join event; dispatch runs a command line (without its slash) for a
     * sender and answers false when no such command exists.
     */
    public Host(Class<P> playerType, Class<?> consoleType, Consumer<P> joined, BiPredicate<Object, String> dispatch) {
        this.playerType = playerType;
        this.joined = joined;
        this.dispatch = dispatch;
        console = sender(consoleType, "console", "console", List.of());
    }

    /** Names are matched whatever their case, so a name gives one UUID. */
    static UUID uuid(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name.toLowerCase()).getBytes(StandardCharsets.UTF_8));
    }

    public P player(String name) {
        return players.get(uuid(name));
    }

    /** Answers the members the plug-in calls on a player or the console; the rest are unsupported. */
    static <T> T sender(Class<T> type, String name, String displayName, List<String> permissions) {
        UUID id = uuid(name);
        return answer(type, (proxy, method, args) -> switch (method.getName()) {
            case "getName", "toString" -> name;
            case "getDisplayName" -> displayName;
            case "getUniqueId" -> id;
            case "hasPermission" -> permissions.contains(args[0]);
            case "hashCode" -> id.hashCode();
            case "equals" -> proxy == args[0];
            case "sendMessage" -> {
                System.out.println("to " + name + ": " + args[0]);
                yield null;
            }
            default -> throw new UnsupportedOperationException(method.getName());
        });
    }

    static <T> T answer(Class<T> type, InvocationHandler handler) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, handler));
    }

    /**
     * Reads typed lines until the end of the input, then stops the host:
     * "join NAME [PERMISSION,…] [DISPLAY NAME]", "quit NAME", "NAME /COMMAND ARGS…" and
     * "console /COMMAND ARGS…". Each line runs on the executor.
     */
    public void run(Executor executor) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            String typed = line.trim();
            if (!typed.isEmpty()) {
                executor.execute(() -> handle(typed));
            }
        }
        executor.execute(() -> System.exit(0));
    }

    private void handle(String line) {
        String[] words = line.split(" +", 4);
        if (words.length > 1 && words[0].equals("join")) {
            P player = sender(playerType, words[1], words.length > 3 ? words[3] : words[1],
                    words.length > 2 ? List.of(words[2].split(",")) : List.of());
            players.put(uuid(words[1]), player);
            joined.accept(player);
        } else if (words.length > 1 && words[0].equals("quit")) {
            if (players.remove(uuid(words[1])) == null) {
                System.out.println("no such player: " + words[1]);
            }
        } else if (words.length > 1 && words[1].startsWith("/")) {
            Object sender = words[0].equals("console") ? console : player(words[0]);
            String command = line.substring(line.indexOf('/') + 1);
            if (sender == null) {
                System.out.println("no such player: " + words[0]);
            } else if (!dispatch.test(sender, command)) {
                System.out.println("unknown command: /" + command.split(" ")[0]);
            }
        } else {
            System.out.println("unknown line: " + line);
        }
    }
}
