// Stand-in for Paper's JavaPlugin: config.yml in the data folder.
package org.bukkit.plugin.java;

import java.io.*;
import java.nio.file.*;
import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;
import standin.StandInServer;

public abstract class JavaPlugin implements Plugin {

    private StandInServer server;
    private Path configFile;
    private FileConfiguration config;

    public void init(StandInServer server, File dataFolder) {
        this.server = server;
        configFile = dataFolder.toPath().resolve("config.yml");
    }

    public void onEnable() {
    }

    public Server getServer() {
        return () -> server;
    }

    public File getDataFolder() {
        return configFile.getParent().toFile();
    }

    public PluginCommand getCommand(String name) {
        return server.getPluginCommand(name);
    }

    public void saveDefaultConfig() {
        try (InputStream in = getClass().getResourceAsStream("/config.yml")) {
            Files.createDirectories(configFile.getParent());
            if (Files.notExists(configFile)) Files.copy(in, configFile);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public FileConfiguration getConfig() {
        // No defaults come from the jar's config.yml, unlike Bukkit, so missing keys read as
        // false, 0 or empty.
        if (config == null) reloadConfig();
        return config;
    }

    public void reloadConfig() {
        config = new FileConfiguration();
        try {
            if (Files.exists(configFile)) config.loadFromString(Files.readString(configFile));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Throws on a failed write, where Bukkit logs it.
     */
    public void saveConfig() {
        try {
            Files.writeString(configFile, getConfig().saveToString());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
