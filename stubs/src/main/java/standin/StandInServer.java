// Stand-in for a Paper server with ProtocolLib: loads plugins, runs ticks and a console.
package standin;

import static com.comphenix.protocol.wrappers.EnumWrappers.PlayerInfoAction.*;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.wrappers.PlayerInfoData;
import com.destroystokyo.paper.event.server.PaperServerListPingEvent;
import com.destroystokyo.paper.profile.PlayerProfile;
import java.io.*;
import java.lang.reflect.Method;
import java.net.*;
import java.util.*;
import java.util.concurrent.*;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;
import org.bukkit.*;
import org.bukkit.command.*;
import org.bukkit.entity.Player;
import org.bukkit.event.*;
import org.bukkit.plugin.*;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.*;
import org.yaml.snakeyaml.Yaml;

public class StandInServer implements PluginManager, BukkitScheduler {

    // A player's client: its tab list is made of the packets it got.
    public record Client(PlayerProfile getPlayerProfile, Map<UUID, String> tab) implements Player {

        /**
         * Every added entry stays in the map, listed or not, whereas a game client shows only
         * listed entries.
         */
        public void receive(PacketContainer packet) {
            if (packet.getType() == PacketType.Play.Server.PLAYER_INFO_REMOVE) {
                tab.keySet().removeAll(packet.getUUIDLists().read(0));
                return;
            }
            Set<?> actions = packet.getPlayerInfoActions().read(0);
            for (PlayerInfoData data : packet.getPlayerInfoDataLists().read(1)) {
                UUID id = data.getProfileId();
                if (actions.contains(ADD_PLAYER)) {
                    tab.put(id, data.getProfile().getName() + " ping=" + data.getLatency() + " " + data.getGameMode()
                            + " display=" + data.getDisplayName().text() + " " + id);
                }
                if (actions.contains(UPDATE_LISTED) && data.isListed()) tab.computeIfPresent(id, (key, entry) -> entry + " listed");
            }
        }
    }

    private final File folder;
    private final PrintStream out;
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<String, Client> players = new LinkedHashMap<>();
    private final Map<Method, Listener> handlers = new HashMap<>();
    private final List<Runnable> tasks = new ArrayList<>();
    private long tick;
    private final CommandSender console = new CommandSender() {
        public void sendMessage(Component message) {
            out.println(LegacyComponentSerializer.legacySection().serialize(message));
        }
    };

    public StandInServer(File folder, PrintStream out) {
        this.folder = folder;
        this.out = out;
        Bukkit.setServer(this);
    }

    // Loads the plugin whose plugin.yml the loader holds.
    public void load(ClassLoader loader) throws Exception {
        Map<String, Object> description = new Yaml().load(loader.getResourceAsStream("plugin.yml"));
        ((Map<String, Object>) description.get("commands")).keySet().forEach(name -> commands.put(name, new PluginCommand()));
        Class<?> main = Class.forName((String) description.get("main"), true, loader);
        JavaPlugin plugin = (JavaPlugin) main.getConstructor().newInstance();
        plugin.init(this, new File(folder, "plugins/" + description.get("name")));
        plugin.onEnable();
    }

    public void tick() {
        tick++;
        tasks.forEach(Runnable::run);
    }

    // Runs one console line; false to stop. A trailing space is an empty last argument.
    public boolean console(String line) throws Exception {
        String[] words = line.split(" ", -1);
        String[] args = Arrays.copyOfRange(words, words[0].equals("complete") ? 2 : 1, words.length);
        switch (words[0]) {
            case "stop" -> {
                return false;
            }
            case "join" -> players.put(words[1], new Client(createProfile(null, words[1]), new LinkedHashMap<>()));
            case "tab" -> players.get(words[1]).tab().values().forEach(out::println);
            case "ping" -> {
                List<PlayerProfile> sample = new ArrayList<>(players.values().stream().map(Client::getPlayerProfile).toList());
                PaperServerListPingEvent event = new PaperServerListPingEvent(players.size(), sample);
                for (Map.Entry<Method, Listener> handler : handlers.entrySet()) handler.getKey().invoke(handler.getValue(), event);
                out.println(event.getNumPlayers() + " players: "
                        + String.join(", ", sample.stream().map(PlayerProfile::getName).toList()));
            }
            case "complete" -> out.println(commands.get(words[1]).tabComplete(console, words[1], args));
            default -> {
                if (commands.containsKey(words[0])) commands.get(words[0]).execute(console, words[0], args);
                else out.println("Unknown command: " + words[0]);
            }
        }
        return true;
    }

    public Collection<Client> getOnlinePlayers() {
        return players.values();
    }

    /**
     * Drops the UUID: this profile gives only its name, whereas Paper's keeps both.
     */
    public PlayerProfile createProfile(UUID uuid, String name) {
        return () -> name;
    }

    public PluginCommand getPluginCommand(String name) {
        return commands.get(name);
    }

    /**
     * Every annotated public method later gets the ping event, whatever its parameter type, in no
     * set order; Bukkit routes events by type and priority.
     */
    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class)) handlers.put(method, listener);
        }
    }

    /**
     * Ignores the plugin and returns a task with no methods, so nothing can cancel it; Bukkit
     * cancels a plugin's tasks when it is disabled.
     */
    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        long first = tick + delay;
        tasks.add(() -> {
            if (tick >= first && (tick - first) % period == 0) task.run();
        });
        return new BukkitTask() {
        };
    }

    // Loads the jars in plugins/, then runs 20 ticks a second and the console on one thread.
    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(new File("."), System.out);
        for (File jar : new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"))) {
            server.load(new URLClassLoader(new URL[] {jar.toURI().toURL()}));
        }
        ScheduledExecutorService thread = Executors.newSingleThreadScheduledExecutor();
        thread.scheduleAtFixedRate(server::tick, 50, 50, TimeUnit.MILLISECONDS);
        for (String line : (Iterable<String>) new BufferedReader(new InputStreamReader(System.in)).lines()::iterator) {
            try {
                if (!thread.submit(() -> server.console(line)).get()) break;
            } catch (ExecutionException e) {
                e.printStackTrace();
            }
        }
        thread.shutdownNow();
    }
}
