// Stand-in for the Paper server API, so FightBot builds and runs without a server; not the real class.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {
    private Server server;
    private File dataFolder;
    private FileConfiguration config;

    /** The host's part: called by Server.loadPlugin before onEnable. */
    public void init(Server server, File dataFolder) {
        this.server = server;
        this.dataFolder = dataFolder;
    }

    public void onEnable() {}

    public Server getServer() { return server; }

    public PluginCommand getCommand(String name) { return server.getPluginCommand(name); }

    /** Copies the jar's config.yml into the data folder unless one is there already. */
    public void saveDefaultConfig() {
        File file = new File(dataFolder, "config.yml");
        if (file.exists()) return;
        // Without a config.yml in the jar this throws NullPointerException; Bukkit throws
        // IllegalArgumentException.
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("config.yml")) {
            Files.createDirectories(dataFolder.toPath());
            Files.copy(in, file.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The data folder's config.yml, with the jar's config.yml for keys it lacks. */
    public FileConfiguration getConfig() {
        if (config == null) {
            config = new FileConfiguration();
            try (InputStream defaults = getClass().getClassLoader().getResourceAsStream("config.yml")) {
                config.load(defaults);
                File file = new File(dataFolder, "config.yml");
                if (file.exists()) try (InputStream in = Files.newInputStream(file.toPath())) { config.load(in); }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return config;
    }
}
