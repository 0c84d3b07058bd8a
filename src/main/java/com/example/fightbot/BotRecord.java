package com.example.fightbot;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.entity.Zombie;
import org.bukkit.inventory.Inventory;
import org.bukkit.scheduler.BukkitTask;

/** The state FightBotManager keeps for one bot. */
public class BotRecord {

    /**
     * The bot's name as typed at spawn or rename; clashes are checked without case.
     */
    final String name;
    final Zombie zombie;
    final Inventory gui;

    // Player UUIDs in the order they were given
    final List<UUID> targets = new ArrayList<>();
    /**
     * Index into targets of the player being chased; the tests see it step on each 20-tick run.
     */
    int currentTargetIndex;
    boolean healing;
    boolean roaming;
    BukkitTask retargetTask;

    // Stuck detection and pillar-up
    Location lastLocation;
    /**
     * Runs in a row without moving.
     */
    int stuckRuns;
    boolean isBuilding;

    int sprintCooldown;
    // Degrees round the target, set by FightBotManager.reassignSurroundAngles
    int surroundAngle;
    int dodgeCooldown;

    BotRecord(String name, Zombie zombie, Inventory gui) {
        this.name = name;
        this.zombie = zombie;
        this.gui = gui;
    }
}
