package com.example.fightbot;

import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * The class the server starts. It reads config.yml into the settings FightBotManager reads, and
 * joins the manager and /fightbot to the server.
 */
public class FightBotPlugin extends JavaPlugin {

    double moveSpeed;
    double attackDamage;
    double retreatHealth;
    double healRate;
    double critChance;
    // An empty list means FightBotManager.DEFAULT_NAMES.
    List<String> botNames = List.of();

    @Override
    public void onEnable() {
        // Writes the bundled config.yml only when none exists, so a fresh server reads its
        // defaults.
        saveDefaultConfig();
        moveSpeed     = getConfig().getDouble("move-speed");
        attackDamage  = getConfig().getDouble("attack-damage");
        retreatHealth = getConfig().getDouble("retreat-health");
        healRate      = getConfig().getDouble("heal-rate");
        critChance    = getConfig().getDouble("crit-chance");
        // A missing bot-names key gives an empty list, which means the default names.
        botNames      = getConfig().getStringList("bot-names");

        FightBotManager manager = new FightBotManager(this);
        getServer().getPluginManager().registerEvents(manager, this);
        FightBotCommand command = new FightBotCommand(manager);
        // getCommand gives null when plugin.yml does not declare fightbot, so these lines would
        // throw.
        getCommand("fightbot").setExecutor(command);
        getCommand("fightbot").setTabCompleter(command);
    }
}
