// Stand-in for the Paper server: the host's part (worlds, players, loading a plug-in, commands, ticks) and the console; not the real class.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server {
    private final List<World> worlds = new ArrayList<>();
    private final List<Player> onlinePlayers = new ArrayList<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final PluginManager pluginManager = new PluginManager();
    private final ConsoleCommandSender console = new ConsoleCommandSender();
    private final File pluginsFolder;

    /** A fresh server, with its plug-in folders in a new folder under target/. */
    public Server() throws IOException {
        Path root = Files.createTempDirectory(Files.createDirectories(Path.of("target")), "server");
        pluginsFolder = root.resolve("plugins").toFile();
        Bukkit.setServer(this);
    }

    public World addWorld() {
        World world = new World();
        worlds.add(world);
        return world;
    }

    public Player addPlayer(String name, Location loc, boolean op) {
        Player player = new Player(name, op);
        player.teleport(loc);
        onlinePlayers.add(player);
        return player;
    }

    /** The player leaves: PlayerQuitEvent fires while the player is still online. */
    public void quit(Player player) {
        pluginManager.callEvent(new PlayerQuitEvent(player));
        onlinePlayers.remove(player);
    }

    /** Loads the plug-in that plugin.yml on the class path names, with its commands, and enables it. */
    public JavaPlugin loadPlugin() throws Exception {
        Map<String, Object> description;
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main"))
                .getDeclaredConstructor().newInstance();
        plugin.init(this, new File(pluginsFolder, (String) description.get("name")));
        Map<?, ?> declared = (Map<?, ?>) description.getOrDefault("commands", Map.of());
        // Names keep their plugin.yml case and aliases are skipped, so a capitalised name never
        // matches the lowercased lookup; Bukkit lowercases names and registers aliases.
        for (Object name : declared.keySet()) commands.put((String) name, new PluginCommand());
        // onLoad is never called here; Bukkit calls it before onEnable.
        plugin.onEnable();
        return plugin;
    }

    /** Runs a typed command line (no slash); false when no command has its first word. */
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().split(" +");
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command == null) return false;
        command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        return true;
    }

    /** What the command suggests for the last word of a partly typed line (no slash). */
    public List<String> tabComplete(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ", -1);
        return commands.get(words[0].toLowerCase())
                .tabComplete(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) scheduler.tick();
    }

    public PluginCommand getPluginCommand(String name) { return commands.get(name); }
    public PluginManager getPluginManager() { return pluginManager; }
    public BukkitScheduler getScheduler() { return scheduler; }
    public List<World> getWorlds() { return worlds; }
    public List<Player> getOnlinePlayers() { return onlinePlayers; }
    public ConsoleCommandSender getConsoleSender() { return console; }
    public File getPluginsFolder() { return pluginsFolder; }

    /**
     * The console: one world, Steve (op, creative) and Alex a few blocks away, FightBot loaded from
     * plugin.yml. Each line of standard input is typed by Steve, as /fightbot's subcommand when it
     * names no command; Steve's messages are printed without colour codes, and 20 ticks pass.
     */
    public static void main(String[] args) throws Exception {
        Server server = new Server();
        World world = server.addWorld();
        Player steve = server.addPlayer("Steve", new Location(world, 0, 64, 0), true);
        steve.setGameMode(GameMode.CREATIVE);
        server.addPlayer("Alex", new Location(world, 5, 64, 0), false);
        server.loadPlugin();

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        int shown = 0;
        for (String line; (line = in.readLine()) != null; ) {
            line = line.strip().replaceFirst("^/", "");
            if (line.isEmpty()) continue;
            if (!server.dispatchCommand(steve, line)) server.dispatchCommand(steve, "fightbot " + line);
            server.tick(20);
            for (; shown < steve.getMessages().size(); shown++)
                System.out.println(steve.getMessages().get(shown).replaceAll("\u00a7.", ""));
        }
    }
}
