/*
 * Adds invented player names to the tab list and the server-list ping of a Paper server, using
 * ProtocolLib packets instead of real entities. refreshFakePlayers rebuilds the name list from
 * config, and updateTabList pushes add packets for those names to every online player. A repeating
 * task reruns updateTabList, and onServerPing adds the same names to the ping. Each fake name maps
 * to one name-based UUID, so later remove packets and ping profiles match the entries that were
 * added. The command handler edits and saves config, then calls refreshFakePlayers.
 */
package com.elnevik.fakeplayers;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.ProtocolManager;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.wrappers.EnumWrappers;
import com.comphenix.protocol.wrappers.PlayerInfoData;
import com.comphenix.protocol.wrappers.WrappedChatComponent;
import com.comphenix.protocol.wrappers.WrappedGameProfile;
import com.destroystokyo.paper.event.server.PaperServerListPingEvent;
import com.destroystokyo.paper.profile.PlayerProfile;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.event.ClickEvent;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;
import org.jetbrains.annotations.NotNull;

public class FakePlayers extends JavaPlugin implements Listener, CommandExecutor, TabCompleter {

    /**
     * Names currently advertised. clearFakePlayersFromTab reads this list to know what to remove,
     * so it must still hold the previously sent names until the removal has run.
     */
    private final List<String> activeFakeNames = new ArrayList<>();
    private ProtocolManager protocolManager;

    @Override
    public void onEnable() {
        // The default config must be written before any getConfig read below. The protocol manager
        // must also be set before refreshFakePlayers sends packets.
        saveDefaultConfig();
        protocolManager = ProtocolLibrary.getProtocolManager();
        getServer().getPluginManager().registerEvents(this, this);
        PluginCommand cmd = getCommand("fakeplayers");
        if (cmd != null) {
            cmd.setExecutor(this);
            cmd.setTabCompleter(this);
        }
        refreshFakePlayers();
        // The first run is after 20 ticks and then every 100 ticks (about 1 s and 5 s at 20 TPS).
        // Re-sending the add packets is how players who joined since the last run get the fake
        // entries.
        Bukkit.getScheduler().runTaskTimer(this, this::updateTabList, 20L, 100L);
    }

    /**
     * Synchronized on the plugin instance, like onServerPing, so a ping cannot read the list while
     * it is half rebuilt.
     */
    private synchronized void refreshFakePlayers() {
        // Must run before the clear on the next line, because the remove packets are built from
        // the old names.
        clearFakePlayersFromTab();
        activeFakeNames.clear();
        // When disabled, the list stays empty, so the ping and the timer advertise nothing.
        if (!getConfig().getBoolean("settings.enabled")) return;
        List<String> pool = getConfig().getStringList("random_names");
        if (pool.isEmpty()) return;
        int targetAmount = getConfig().getInt("settings.amount");
        // Names cycle through the pool, and repeats get a numeric suffix. For example, pool [Alex,
        // Sam] with amount 5 gives Alex, Sam, Alex_1, Sam_1, then Alex_2, because Alex_1 is
        // already taken. A zero or negative amount yields no names.
        for (int i = 0; i < targetAmount; i++) {
            String baseName = pool.get(i % pool.size());
            String finalName = baseName;
            int suffix = 1;
            while (activeFakeNames.contains(finalName)) {
                finalName = baseName + "_" + suffix;
                suffix++;
            }
            activeFakeNames.add(finalName);
        }
        updateTabList();
    }

    private void updateTabList() {
        // If fakes are enabled but show_in_tab is false, the list stays filled, so remove packets
        // are re-sent to everyone on every timer run.
        if (!getConfig().getBoolean("settings.enabled") || !getConfig().getBoolean("settings.show_in_tab")) {
            clearFakePlayersFromTab();
            return;
        }
        for (Player player : Bukkit.getOnlinePlayers()) {
            for (String fakeName : activeFakeNames) {
                sendAddPacket(player, fakeName);
            }
        }
    }

    private void clearFakePlayersFromTab() {
        // With no names there is nothing to remove, so no packets are built.
        if (activeFakeNames.isEmpty()) return;
        for (Player player : Bukkit.getOnlinePlayers()) {
            for (String fakeName : activeFakeNames) {
                sendRemovePacket(player, fakeName);
            }
        }
    }

    private void sendAddPacket(Player observer, String fakeName) {
        PacketContainer packet = protocolManager.createPacket(PacketType.Play.Server.PLAYER_INFO);
        // ADD_PLAYER creates the entry and UPDATE_LISTED lets the listed flag (true below) make it
        // visible in the tab list.
        packet.getPlayerInfoActions().write(0, EnumSet.of(
                EnumWrappers.PlayerInfoAction.ADD_PLAYER,
                EnumWrappers.PlayerInfoAction.UPDATE_LISTED
        ));
        // Same derivation as offline-mode player UUIDs
        UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + fakeName).getBytes());
        WrappedGameProfile profile = new WrappedGameProfile(uuid, fakeName);
        // Fixed 20 ms latency, survival mode, and the plain name as display name. The UUID matches
        // the profile's UUID.
        PlayerInfoData data = new PlayerInfoData(
                uuid,
                20,
                true,
                EnumWrappers.NativeGameMode.SURVIVAL,
                profile,
                WrappedChatComponent.fromText(fakeName)
        );
        packet.getPlayerInfoDataLists().write(1, Collections.singletonList(data));
        protocolManager.sendServerPacket(observer, packet);
    }

    private void sendRemovePacket(Player observer, String fakeName) {
        PacketContainer packet = protocolManager.createPacket(PacketType.Play.Server.PLAYER_INFO_REMOVE);
        // Must use the same derivation as sendAddPacket, or the client would not find the entry to
        // remove.
        UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + fakeName).getBytes());
        packet.getUUIDLists().write(0, Collections.singletonList(uuid));
        protocolManager.sendServerPacket(observer, packet);
    }

    @EventHandler
    public synchronized void onServerPing(PaperServerListPingEvent event) {
        // Returning early leaves Paper's own count and sample unchanged.
        if (!getConfig().getBoolean("settings.enabled") || !getConfig().getBoolean("settings.show_in_server_list")) {
            return;
        }
        int realOnline = Bukkit.getOnlinePlayers().size();
        // For example, 3 real players and 10 fake names report 13.
        event.setNumPlayers(realOnline + activeFakeNames.size());
        List<PlayerProfile> sample = event.getPlayerSample();
        // The sample is rebuilt from scratch: real profiles first, then one profile per fake name,
        // using the same UUIDs as the tab entries.
        sample.clear();
        for (Player player : Bukkit.getOnlinePlayers()) {
            sample.add(player.getPlayerProfile());
        }
        for (String fakeName : activeFakeNames) {
            UUID fakeUuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + fakeName).getBytes());
            sample.add(Bukkit.createProfile(fakeUuid, fakeName));
        }
    }

    private Component getPrefix() {
        // Ampersand colour codes in the configured prefix are converted. A missing prefix gives an
        // empty component.
        String prefix = getConfig().getString("settings.prefix", "");
        return LegacyComponentSerializer.legacyAmpersand().deserialize(prefix);
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command cmd, @NotNull String label, String[] args) {
        Component prefix = getPrefix();
        if (args.length < 1) {
            sendHelpMenu(sender, prefix);
            return true;
        }
        // usage and reload are handled before the switch because they must not reach the shared
        // save-and-refresh step at the end.
        String sub = args[0].toLowerCase();
        if (sub.equals("usage")) {
            sendInternalUsage(sender, prefix);
            return true;
        }
        if (sub.equals("reload")) {
            // The file is re-read without saving, so edits to config.yml take effect, and the
            // names are rebuilt from it.
            reloadConfig();
            refreshFakePlayers();
            sender.sendMessage(prefix.append(Component.text("§aConfiguration and players reloaded!")));
            return true;
        }
        switch (sub) {
            case "enable" -> getConfig().set("settings.enabled", true);
            case "disable" -> getConfig().set("settings.enabled", false);
            case "amount" -> {
                if (args.length > 1) {
                    try {
                        // A non-numeric value returns before saving, so the stored amount is kept.
                        getConfig().set("settings.amount", Integer.parseInt(args[1]));
                    } catch (NumberFormatException e) {
                        sender.sendMessage(prefix.append(Component.text("§cPlease provide a valid number for amount.")));
                        return true;
                    }
                } else {
                    sender.sendMessage(prefix.append(Component.text("§cUsage: /fakeplayers amount <number>")));
                    return true;
                }
            }
            case "showintab" -> {
                if (args.length > 1) {
                    // Boolean.parseBoolean yields true only for "true", ignoring case, so any
                    // other word such as "yes" turns the option off.
                    getConfig().set("settings.show_in_tab", Boolean.parseBoolean(args[1]));
                } else {
                    sender.sendMessage(prefix.append(Component.text("§cUsage: /fakeplayers showintab <true/false>")));
                    return true;
                }
            }
            case "showinserverlist" -> {
                if (args.length > 1) {
                    getConfig().set("settings.show_in_server_list", Boolean.parseBoolean(args[1]));
                } else {
                    sender.sendMessage(prefix.append(Component.text("§cUsage: /fakeplayers showinserverlist <true/false>")));
                    return true;
                }
            }
            // Unknown subcommands show help and skip saving.
            default -> {
                sendHelpMenu(sender, prefix);
                return true;
            }
        }
        // Reached only by cases that changed a setting. The change is persisted, then the names
        // are rebuilt and resent under the new settings.
        saveConfig();
        refreshFakePlayers();
        sender.sendMessage(prefix.append(Component.text("§aSettings updated!")));
        return true;
    }

    private void sendHelpMenu(CommandSender sender, Component prefix) {
        sender.sendMessage(Component.text("§8§m---------------------------------------"));
        sender.sendMessage(prefix.append(Component.text("§6§lFakePlayers §7- §v1.0.0")));
        sender.sendMessage(Component.text(" "));
        sender.sendMessage(Component.text("§e/fakeplayers enable/disable §7- Toggle the plugin."));
        sender.sendMessage(Component.text("§e/fakeplayers amount <n> §7- Change the number of fake players"));
        sender.sendMessage(Component.text("§e/fakeplayers reload §7- Reload the plugin"));
        sender.sendMessage(Component.text("§e/fakeplayers usage §7- Resources used by this plugin"));
        sender.sendMessage(Component.text("§e/fakeplayers showintab <t/f> §7- Toggle Tab visibility"));
        sender.sendMessage(Component.text("§e/fakeplayers showinserverlist <t/f> §7- Toggle Serverlist visibility"));
        sender.sendMessage(Component.text(" "));
        sender.sendMessage(Component.text("§bDiscord: ").append(
            Component.text("§fhttps://chat.example/invite").clickEvent(ClickEvent.openUrl("https://chat.example/invite"))
        ));
        sender.sendMessage(Component.text("§eDonation: ").append(
            Component.text("§fhttps://donate.example/support").clickEvent(ClickEvent.openUrl("https://donate.example/support"))
        ));
        sender.sendMessage(Component.text("§8§m---------------------------------------"));
    }

    private void sendInternalUsage(CommandSender sender, Component prefix) {
        // This is a flat guess of 1200 bytes per fake name, not a measurement. For example, 10
        // names give 12000 bytes, shown as 11.72 KB.
        double estimatedBytes = activeFakeNames.size() * 1200.0;
        double estimatedKb = estimatedBytes / 1024.0;
        sender.sendMessage(prefix.append(Component.text("§b--- Plugin Resource Usage ---")));
        sender.sendMessage(Component.text("§7Active Fake Players: §f" + activeFakeNames.size()));
        sender.sendMessage(Component.text("§7Estimated RAM Usage: §f" + String.format("%.2f", estimatedKb) + " KB"));
        sender.sendMessage(Component.text("§7CPU Impact: §fNegligible (Packet-based)"));
        // Printed as a raw double without formatting. A missing file has length 0, giving 0.0 KB.
        sender.sendMessage(Component.text("§7Disk Size: §f" + new File(getDataFolder(), "config.yml").length() / 1024.0 + " KB"));
    }

    @Override
    public List<String> onTabComplete(@NotNull CommandSender sender, @NotNull Command cmd, @NotNull String alias, String[] args) {
        // Suggestions are not filtered by what has been typed, so the client receives the full
        // list every time.
        if (args.length == 1) {
            return List.of("enable", "disable", "reload", "usage", "amount", "showintab", "showinserverlist");
        }
        if (args.length == 2) {
            String sub = args[0].toLowerCase();
            if (List.of("showintab", "showinserverlist").contains(sub)) return List.of("true", "false");
            // The numbers are only examples. The amount subcommand accepts any integer.
            if (sub.equals("amount")) return List.of("1", "5", "10", "20");
        }
        return Collections.emptyList();
    }
}
