/*
 * Runs zombie entities disguised as players as combat bots. It spawns them, lets creative players
 * edit their gear through a 45-slot inventory, and sends them against players, roaming, or against
 * the bots of another group. `bots`, keyed by lowercase name, and `entityToBotKey`, keyed by
 * entity UUID, must always change together, because every event handler finds a bot only through
 * the UUID index. `setTarget` and `startBotVsBotFight` each install one repeating task per bot in
 * `retargetTask`, and they call `cancelRetarget` first so a new task replaces the old one. Groups
 * are ordered lists of bot keys that bulk commands expand into per-bot calls.
 */
package com.example.fightbot;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import me.libraryaddict.disguise.DisguiseAPI;
import me.libraryaddict.disguise.disguisetypes.PlayerDisguise;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.block.Block;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.Openable;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.entity.Zombie;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityCombustEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntityDropItemEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;

public class FightBotManager implements Listener {

    /**
     * Chat prefix put before messages to admins, such as the notice that equipment was saved when
     * a GUI closes.
     */
    static final String PREFIX =
        ChatColor.GRAY + "[" + ChatColor.RED + "FightBot" + ChatColor.GRAY + "] " + ChatColor.RESET;

    /**
     * Period of each bot's fight task. At the standard 20 ticks per second it runs about once a
     * second, and the stuck counter, sprint cooldown and heal rate all count in runs of this task.
     */
    private static final long   RETARGET_TICKS  = 20L;
    /**
     * Base max health set at spawn. It is also the fallback when the MAX_HEALTH attribute is
     * absent during healing.
     */
    private static final double MAX_HEALTH      = 40.0;


    /**
     * Supplies the config values read here (move speed, attack damage, retreat health, heal rate,
     * crit chance, custom names) and owns every scheduled task.
     */
    private final FightBotPlugin plugin;

    // lowercase name -> BotRecord
    private final Map<String, BotRecord> bots        = new ConcurrentHashMap<>();
    /**
     * Reverse index from entity UUID to the lowercase key in `bots`. Event handlers test
     * membership here to tell bots from ordinary zombies, so every add, remove or rename must
     * update both maps.
     */
    private final Map<UUID,   String>    entityToBotKey = new ConcurrentHashMap<>();

    // admin UUID -> bot name (lowercase) currently in GUI
    private final Map<UUID, String> openGuis = new HashMap<>();
    // group name (lowercase) -> list of bot names (lowercase)
    private final Map<String, List<String>> groups = new LinkedHashMap<>();

    /**
     * Shared source for critical-hit rolls and the side a projectile dodge goes to.
     */
    private final Random rng = new Random();

    /**
     * Fallback name pool for `randomName`, used only when the plugin's configured name list is
     * empty.
     */
    static final List<String> DEFAULT_NAMES = new ArrayList<>(Arrays.asList(
    "BlockBuddy22", "CraftyAlex99", "MineRunnerX7", "PixelSteve55",
    "DirtBuilderHD", "StoneCrafter21", "LavaWalker88", "CreeperKidYT",
    "OakPlanks12", "DiamondDude77",

    "RedstoneGuy24", "BuildMasterX9", "CaveMiner44", "IronHunter360",
    "FastPickaxeX", "GrassBlocker5", "TNTPlayer99", "ZombieDodger7",
    "SnowySteve11", "FarmBuilderHD",

    "BirchWood88", "NetherKid22", "TorchPlacerX", "GoldMiner101",
    "VillageHero77", "EnderWalker5", "CubeCrafter64", "MiningTimeYT",
    "BedrockBoy22", "RiverCrafter9",

    "SimpleBuilderX", "BlockExplorer77", "StoneKnight5", "CaveRunnerHD",
    "CraftingKing99", "SandShoveler21", "DirtMiner360", "ForestBuilderX",
    "SkyCrafter77", "DiamondPick12",

    "GlowstoneGuy5", "PixelMiner99", "MobHunterHD", "CreeperBlast7",
    "EmeraldFinder22", "SurvivalKid88", "FastCrafterYT", "CobbleStonez9",
    "WheatFarmer77", "TorchGuy360",

    "AxolotlDude5", "WaterBucket99", "IronArmor22", "OakTreeGuy7",
    "SheepFarmerHD", "RedstoneKid88", "VillagerTradeX", "CaveExplorer77",
    "NetherBuilder5", "FrostMiner21",

    "SandyBlocks99", "PickaxePlayerX", "SteveRunner77", "DirtHouse360",
    "ObsidianKid22", "MineBuilder99", "CreeperRun5", "CraftKingdom77",
    "LavaMinerHD", "StonePickaxe21",

    "FarmCrafter88", "DiamondArmorX", "BirchCrafter77", "GrassWalker22",
    "MineQuest99", "PixelBuilder5", "BlockMasterX77", "EndermanGuy21",
    "VillageBuilderHD", "ZombieRunner99",

    "TorchMaster22", "SnowBlocker7", "IronPickaxe88", "SimpleMinerX",
    "BuildCraftGuy77", "CaveDiver360", "TNTBuilder22", "CobbleKid99",
    "ForestMiner5", "FastBuilder77",

    "GlowBerry21", "RedstoneBuildHD", "WheatCollector99", "CreeperHunter22",
    "OakMiner7", "BedWarsKid88", "CubeWalkerX", "RiverMiner77",
    "PixelCrafter360", "StoneBuilder22"
));

    // ── Construction ──────────────────────────────────────────────────────────

    public FightBotManager(FightBotPlugin plugin) {
        this.plugin = plugin;
        // Periodic name visibility check — hide name when invisible, show when not
        Bukkit.getScheduler().runTaskTimer(plugin, () -> {
            // Runs every 5 ticks from construction, for each registered bot, whether or not it is
            // fighting.
            for (BotRecord br : bots.values()) {
                // Records whose entity is no longer valid are skipped but stay registered.
                if (!br.zombie.isValid()) continue;
                boolean inv = false;
                // An exception from the effect check is swallowed and the bot is treated as
                // visible, so the loop still reaches the remaining bots.
                try { inv = br.zombie.hasPotionEffect(PotionEffectType.INVISIBILITY); }
                catch (Exception ignored) {}
                br.zombie.setCustomNameVisible(!inv);
            }
        }, 5L, 5L);
    }

    // ── Bot lifecycle ─────────────────────────────────────────────────────────

    public String spawnBot(String name, Location loc) {
        // Names are matched case-insensitively, so "Steve" and "steve" collide. Every public
        // method here returns null on success and a message otherwise.
        String key = name.toLowerCase();
        if (bots.containsKey(key)) return "A bot named '" + name + "' already exists.";

        // The consumer configures the zombie before it is added to the world, so it never appears
        // with vanilla stats or gear.
        Zombie z = loc.getWorld().spawn(loc, Zombie.class, ent -> {
            ent.setCustomName(ChatColor.WHITE + name);
            ent.setCustomNameVisible(true);
            ent.setBaby(false);
            ent.setPersistent(true);
            ent.setRemoveWhenFarAway(false);
            ent.setShouldBurnInDay(false);

            AttributeInstance hpAtt = ent.getAttribute(Attribute.MAX_HEALTH);
            AttributeInstance spd   = ent.getAttribute(Attribute.MOVEMENT_SPEED);
            AttributeInstance atk   = ent.getAttribute(Attribute.ATTACK_DAMAGE);
            // Max health is raised before `setHealth`, because Bukkit rejects a health value above
            // the current maximum.
            if (hpAtt != null) hpAtt.setBaseValue(MAX_HEALTH);
            if (spd   != null) spd.setBaseValue(plugin.moveSpeed);
            if (atk   != null) atk.setBaseValue(plugin.attackDamage);
            ent.setHealth(MAX_HEALTH);

            // AI starts off, so a new bot stands still until a fight or roam command switches AI
            // on.
            ent.setAI(false);
            ent.setGravity(true);
            EntityEquipment eq = ent.getEquipment();
            if (eq != null) {
                // Vanilla spawn gear is cleared and every drop chance is 1.0, so anything equipped
                // later always drops on death.
                eq.clear();
                eq.setHelmetDropChance(1.0f); eq.setChestplateDropChance(1.0f);
                eq.setLeggingsDropChance(1.0f); eq.setBootsDropChance(1.0f);
                eq.setItemInMainHandDropChance(1.0f); eq.setItemInOffHandDropChance(1.0f);
            }
        });
        z.setShouldBurnInDay(false);
        // If disguising fails, the bot stays a plain zombie with a visible custom name.
        try { DisguiseAPI.disguiseToAll(z, new PlayerDisguise(name)); } catch (Exception ignored) {}

        // Five rows of nine slots. Slots 0–5 mirror armour and hands, and slots 6–44 are storage
        // that is dropped on death and copied by `cloneBot`.
        Inventory gui = Bukkit.createInventory(null, 45,
            ChatColor.WHITE + name + ChatColor.GRAY + " Equipment");

        BotRecord rec = new BotRecord(name, z, gui);
        bots.put(key, rec);
        // Registration in both maps is the last step, so a failed spawn leaves no half-registered
        // record.
        entityToBotKey.put(z.getUniqueId(), key);
        return null;
    }

    // ── GUI ───────────────────────────────────────────────────────────────────

    private void openGui(Player admin, BotRecord bot) {
        // Always sync GUI from current real equipment before showing it
        EntityEquipment eq = bot.zombie.getEquipment();
        if (eq != null) {
            // Slot layout: 0 helmet, 1 chestplate, 2 leggings, 3 boots, 4 off hand, 5 main hand.
            // `nvl` turns AIR into null, so unequipped slots show as empty.
            bot.gui.setItem(0, nvl(eq.getHelmet()));
            bot.gui.setItem(1, nvl(eq.getChestplate()));
            bot.gui.setItem(2, nvl(eq.getLeggings()));
            bot.gui.setItem(3, nvl(eq.getBoots()));
            bot.gui.setItem(4, nvl(eq.getItemInOffHand()));
            bot.gui.setItem(5, nvl(eq.getItemInMainHand()));
        }
        admin.openInventory(bot.gui);
        // Remembers which bot this admin is editing. `onInventoryClose` removes the entry and
        // writes slots 0–5 back to the entity.
        openGuis.put(admin.getUniqueId(), bot.name.toLowerCase());
    }

    /**
     * Inverse of the slot mapping in `openGui`. Whatever lies in slots 0–5 is equipped as is, and
     * the item type is not checked against the slot.
     */
    private void applyGui(BotRecord bot) {
        EntityEquipment eq = bot.zombie.getEquipment();
        if (eq == null) return;
        eq.setHelmet(nvl(bot.gui.getItem(0)));
        eq.setChestplate(nvl(bot.gui.getItem(1)));
        eq.setLeggings(nvl(bot.gui.getItem(2)));
        eq.setBoots(nvl(bot.gui.getItem(3)));
        eq.setItemInOffHand(nvl(bot.gui.getItem(4)));
        eq.setItemInMainHand(nvl(bot.gui.getItem(5)));
    }

    // ── Targeting ─────────────────────────────────────────────────────────────

    public String setTarget(String name, List<Player> targets) {
        // On success the bot fights the given players until stopped, removed, killed or left with
        // no online targets.
        BotRecord bot = bots.get(name.toLowerCase());
        if (bot == null) return "No bot named '" + name + "'.";
        // A dead or unloaded entity is unregistered here, and the caller gets an error instead of
        // a task.
        if (!bot.zombie.isValid() || bot.zombie.isDead()) {
            bots.remove(name.toLowerCase());
            entityToBotKey.remove(bot.zombie.getUniqueId());
            return "Bot '" + name + "' is gone.";
        }
        // Checked after the liveness test, so a gone bot is still cleaned up when the target list
        // is empty.
        if (targets.isEmpty()) return "No valid targets.";

        // Any earlier fight task, including a bot-vs-bot one, is cancelled first so only one timer
        // drives this bot.
        cancelRetarget(bot);
        bot.targets.clear();
        // UUIDs are stored instead of Player objects. Each run resolves them again with
        // `Bukkit.getPlayer`, so offline players are skipped rather than chased.
        targets.forEach(p -> bot.targets.add(p.getUniqueId()));
        // Runs after this bot's targets are filled so it counts itself. For example, three bots on
        // one player get angles 0, 120 and 240.
        targets.forEach(this::reassignSurroundAngles);
        bot.currentTargetIndex = 0;
        bot.healing = false;

        bot.zombie.setAI(true);
        // The first target is set at once, before the timer's first run.
        bot.zombie.setTarget(targets.get(0));

        // Delay 0, so the first run happens on the next tick, then once every RETARGET_TICKS.
        bot.retargetTask = Bukkit.getScheduler().runTaskTimer(plugin, () -> {
            if (!bot.zombie.isValid() || bot.zombie.isDead()) { cancelRetarget(bot); return; }

            // ── Health / retreat logic ────────────────────────────────
            double maxHp = MAX_HEALTH;
            AttributeInstance hpAtt = bot.zombie.getAttribute(Attribute.MAX_HEALTH);
            // The attribute's value includes modifiers, so healing caps at the effective maximum,
            // not at the 40 base.
            if (hpAtt != null) maxHp = hpAtt.getValue();

            // Trigger heal mode when health <= retreatHealth
            if (!bot.healing && bot.zombie.getHealth() <= plugin.retreatHealth) {
                // Entered once per low-health episode. Until full health, each run heals and
                // retreats instead of targeting.
                bot.healing = true;
                bot.zombie.setAI(false);
                bot.zombie.setTarget(null);
            }

            if (bot.healing) {
                // For example, health 6 with healRate 4 becomes 10. At 38 with max 40 it is capped
                // to 40, which also ends healing below.
                double newHp = Math.min(bot.zombie.getHealth() + plugin.healRate, maxHp);
                bot.zombie.setHealth(newHp);

                // Push away from the nearest target on every run
                Player nearest = null;
                // Squared distances are enough to compare and avoid a square root for each target.
                double nearestD = Double.MAX_VALUE;
                for (UUID uid : bot.targets) {
                    Player p = Bukkit.getPlayer(uid);
                    if (p == null || !p.isOnline()) continue;
                    double d = bot.zombie.getLocation().distanceSquared(p.getLocation());
                    if (d < nearestD) { nearestD = d; nearest = p; }
                }
                if (nearest != null) {
                    Location bloc = bot.zombie.getLocation();
                    Location ploc = nearest.getLocation();
                    double dx = bloc.getX() - ploc.getX();
                    double dz = bloc.getZ() - ploc.getZ();
                    double len = Math.sqrt(dx*dx + dz*dz);
                    // A zero horizontal distance is skipped to avoid dividing by zero when the bot
                    // stands exactly above or below the player.
                    if (len > 0) {
                        // Retreat target: 8 blocks in opposite direction, same Y
                        Location retreatTo = bloc.clone().add(dx/len * 8, 0, dz/len * 8);
                        retreatTo.setWorld(bloc.getWorld());
                        // AI is switched back on with no target on each retreat run, so the bot
                        // stays free to move under the push.
                        bot.zombie.setAI(true);
                        bot.zombie.setTarget(null);
                        // Apply directional velocity to push it away
                        Vector kb = new Vector(dx/len, 0.1, dz/len).multiply(0.4);
                        // With a unit direction (0.6, 0.8), the push is (0.24, 0.04, 0.32): a
                        // small hop away from the player.
                        bot.zombie.setVelocity(kb);
                    }
                }

                // At full health the bot leaves heal mode with no target. The next run chooses one
                // through the rotation below.
                if (newHp >= maxHp) {
                    bot.healing = false;
                    bot.zombie.setAI(true);
                    bot.zombie.setTarget(null); // target is picked again on the next run
                }
                // Returning here skips building, targeting and movement on every healing run,
                // including the one that ends healing.
                return;
            }

            // ── Normal targeting logic ───────────────────────────────
            // Check if bot is stuck (didn't move since the last run)
            if (!bot.healing && !bot.targets.isEmpty()) {
                Location currentLoc = bot.zombie.getLocation();
                // Worlds are compared first because a squared distance between worlds is not
                // defined. A squared distance of 0.1 means moving less than about 0.32 blocks.
                if (bot.lastLocation != null && currentLoc.getWorld().equals(bot.lastLocation.getWorld()) 
                    && currentLoc.distanceSquared(bot.lastLocation) < 0.1) {
                    // Counts consecutive runs without movement. Any real movement resets it and
                    // clears the building flag.
                    bot.stuckRuns++;
                } else {
                    bot.stuckRuns = 0;
                    bot.isBuilding = false;
                }
                bot.lastLocation = currentLoc.clone();

                // The first run only records a location. Building therefore starts on the third
                // run in a row without movement, roughly two seconds of standing still.
                if (bot.stuckRuns >= 2) {
                    bot.isBuilding = true;
                    // Find target player
                    Player target = null;
                    // Building aims at the first live target in list order, not at the rotating
                    // one.
                    for (int i = 0; i < bot.targets.size(); i++) {
                        Player p = Bukkit.getPlayer(bot.targets.get(i));
                        if (p != null && p.isOnline() && !p.isDead()) {
                            target = p;
                            break;
                        }
                    }

                    if (target != null) {
                        double dy = target.getLocation().getY() - currentLoc.getY();
                        // Only a target more than one block higher starts pillaring. Otherwise the
                        // counters reset and normal movement resumes.
                        if (dy > 1.0) {
                            // Jump and place block
                            Vector vel = bot.zombie.getVelocity();
                            // Upward velocity is added only when the bot is not already rising, so
                            // repeated runs do not stack jumps.
                            if (vel.getY() < 0.1) {
                                bot.zombie.setVelocity(new Vector(vel.getX(), 0.55, vel.getZ()));
                            }
                            
                            // Place a block just below the feet
                            Location underFeet = currentLoc.clone().add(0, -0.1, 0);
                            Block under = underFeet.getBlock();
                            if (under.getType() == Material.AIR || under.getType() == Material.CAVE_AIR) {
                                under.setType(Material.COBBLESTONE);
                            }
                        } else {
                            // Reached or no longer need building
                            bot.isBuilding = false;
                            bot.stuckRuns = 0; // reset to resume normal movement
                        }
                    }
                }
            }

            // Pick the next live target, rotating through the list
            Player moveTarget = null;
            // Scans at most once around the list, starting at the saved index. With 3 targets and
            // index 2, it checks 2, then 0, then 1.
            for (int i = 0; i < bot.targets.size(); i++) {
                int idx = (bot.currentTargetIndex + i) % bot.targets.size();
                Player p = Bukkit.getPlayer(bot.targets.get(idx));
                if (p != null && p.isOnline() && !p.isDead()) {
                    moveTarget = p;
                    bot.currentTargetIndex = idx;
                    break;
                }
            }
            // With no live target the bot drops its target but the task keeps running, so a target
            // who respawns or rejoins is picked up again.
            if (moveTarget == null) { bot.zombie.setTarget(null); return; }

            bot.zombie.setTarget(moveTarget);
            // The index moves past the chosen target. With players A and B both online, runs
            // alternate A, B, A, so the bot switches targets every run.
            bot.currentTargetIndex = (bot.currentTargetIndex + 1) % bot.targets.size();

            // ── Movement ─────────────────────────────────────────────
            Location botLoc = bot.zombie.getLocation();
            Location targetLoc = moveTarget.getLocation();
            
            Vector dir = targetLoc.toVector().subtract(botLoc.toVector()).normalize();

            // Dangerous block detection two blocks ahead
            Location aheadLoc = botLoc.clone().add(dir.getX() * 2.0, 0, dir.getZ() * 2.0);
            Block aheadBlock  = aheadLoc.getBlock();
            Block aheadBelow  = aheadLoc.clone().add(0, -1, 0).getBlock();

            // Lava, water over an air gap, or air below a spot under Y 1 all count as hazards.
            boolean isDangerous = aheadBlock.getType() == Material.LAVA
                    // Water with air underneath
                    || (aheadBlock.getType() == Material.WATER
                        && aheadBelow.getType() == Material.AIR)
                    // Air below near the bottom of the world (Y < 1)
                    || (aheadBelow.getType() == Material.AIR && aheadLoc.getY() < 1);

            if (isDangerous) {
                // Steer sideways to go around it
                Vector perp = new Vector(-dir.getZ(), 0, dir.getX());
                bot.zombie.setVelocity(bot.zombie.getVelocity().add(perp.multiply(0.5)));
            }

            // Door opening
            Location inFrontLoc = botLoc.clone().add(dir.getX(), 0, dir.getZ());
            // Checks the block one step ahead at foot height (i = 0) and head height (i = 1),
            // which covers both halves of a door.
            for (int i = 0; i <= 1; i++) {
                Block b = inFrontLoc.clone().add(0, i, 0).getBlock();
                if (isOpenable(b.getType())) {
                    BlockData data = b.getBlockData();
                    // The name test only filters by Material, and the block data must also be
                    // Openable before its state is changed.
                    if (data instanceof Openable openable) {
                        if (!openable.isOpen()) {
                            openable.setOpen(true);
                            b.setBlockData(data);
                            // After 60 ticks the block is closed again only if it is still open.
                            // Its current data is read at that moment, not the data from when it
                            // was opened.
                            Bukkit.getScheduler().runTaskLater(plugin, () -> {
                                if (b.getBlockData() instanceof Openable o && o.isOpen()) {
                                    o.setOpen(false);
                                    b.setBlockData(o);
                                }
                            }, 60L);
                        }
                    }
                }
            }

            // Sprint speed boost
            bot.sprintCooldown--;
            // Applies only within 10 blocks of the target (squared distance under 100).
            if (bot.sprintCooldown <= 0 && botLoc.distanceSquared(targetLoc) < 100) {
                Vector boost = dir.clone().multiply(0.7);
                boost.setY(0.1);
                // Replaces the velocity instead of adding to it, so a sidestep made earlier in
                // this run is overwritten by the dash.
                bot.zombie.setVelocity(boost);
                bot.sprintCooldown = 60;
            }

            // Surround force
            double surroundRadius = 2.5; 
            // Each bot aims at a point 2.5 blocks from the target at its own angle. At angle 90
            // the offset is about (0, 2.5), so the bot circles to the target's +Z side.
            double angleRad = Math.toRadians(bot.surroundAngle);
            double offsetX = surroundRadius * Math.cos(angleRad);
            double offsetZ = surroundRadius * Math.sin(angleRad);
            double targetX = targetLoc.getX() + offsetX;
            double targetZ = targetLoc.getZ() + offsetZ;

            double tdx = targetX - botLoc.getX();
            double tdz = targetZ - botLoc.getZ();
            double dDist = Math.sqrt(tdx*tdx + tdz*tdz);
            // The pull stops within one block of the surround point. Farther out it adds 0.15 per
            // run toward the point on top of the current velocity.
            if (dDist > 1.0) {
                Vector surroundForce = new Vector(tdx/dDist * 0.15, 0, tdz/dDist * 0.15);
                Vector currentVel = bot.zombie.getVelocity();
                bot.zombie.setVelocity(currentVel.add(surroundForce));
            }

        }, 0L, RETARGET_TICKS);

        return null;
    }


    /**
     * The keys are copied first because `setTarget` may remove stale bots while the loop runs.
     * Only successful calls are counted.
     */
    public int setTargetAll(List<Player> players) {
        int count = 0;
        for (String key : new ArrayList<>(bots.keySet())) {
            if (setTarget(bots.get(key).name, players) == null) count++;
        }
        return count;
    }

    /**
     * Returns false only for an unknown name. A bot whose entity is gone still has its task
     * cancelled and its targets cleared.
     */
    public boolean stopFighting(String name) {
        BotRecord bot = bots.get(name.toLowerCase());
        if (bot == null) return false;
        cancelRetarget(bot);
        bot.targets.clear();
        bot.roaming = false;
        // Entity calls are skipped for an invalid entity, but the record stays registered.
        if (bot.zombie.isValid()) {
            bot.zombie.setTarget(null);
            bot.zombie.setAI(false);
        }
        return true;
    }

    public boolean removeBot(String name) {
        // Group lists keep the removed key. Group lookups skip keys that have no record.
        BotRecord bot = bots.remove(name.toLowerCase());
        if (bot == null) return false;
        cancelRetarget(bot);
        entityToBotKey.remove(bot.zombie.getUniqueId());
        // Removes at most one admin's GUI entry for this bot.
        openGuis.values().remove(name.toLowerCase());
        try { DisguiseAPI.undisguiseToAll(bot.zombie); } catch (Exception ignored) {}
        // The entity is removed only if it is still valid, and the disguise is dropped before
        // that.
        if (bot.zombie.isValid()) bot.zombie.remove();
        return true;
    }

    public String cloneBot(String originalName, String newName) {
        BotRecord orig = bots.get(originalName.toLowerCase());
        if (orig == null) return "No bot named '" + originalName + "'.";
        if (bots.containsKey(newName.toLowerCase())) return "A bot named '" + newName + "' already exists.";

        // Spawn new bot at same location
        String err = spawnBot(newName, orig.zombie.getLocation());
        // Spawn errors, such as a taken name, are passed straight through.
        if (err != null) return err;

        BotRecord clone = bots.get(newName.toLowerCase());
        if (clone == null) return "Failed.";

        // Copy GUI storage slots 6–44
        for (int i = 6; i < 45; i++) {
            ItemStack item = orig.gui.getItem(i);
            // Storage items are cloned so the two bots never share ItemStack instances.
            clone.gui.setItem(i, item != null ? item.clone() : null);
        }

        // Copy current entity equipment
        EntityEquipment origEq  = orig.zombie.getEquipment();
        EntityEquipment cloneEq = clone.zombie.getEquipment();
        if (origEq != null && cloneEq != null) {
            // `nvl` treats AIR as empty, so only real items are cloned. Targets, roaming state and
            // group membership are not copied.
            cloneEq.setHelmet(nvl(origEq.getHelmet())   != null ? origEq.getHelmet().clone()   : null);
            cloneEq.setChestplate(nvl(origEq.getChestplate()) != null ? origEq.getChestplate().clone() : null);
            cloneEq.setLeggings(nvl(origEq.getLeggings()) != null ? origEq.getLeggings().clone() : null);
            cloneEq.setBoots(nvl(origEq.getBoots())     != null ? origEq.getBoots().clone()    : null);
            cloneEq.setItemInOffHand(nvl(origEq.getItemInOffHand()) != null ? origEq.getItemInOffHand().clone() : null);
            cloneEq.setItemInMainHand(nvl(origEq.getItemInMainHand()) != null ? origEq.getItemInMainHand().clone() : null);
        }
        return null;
    }

    public String renameBot(String oldName, String newName) {
        String oldKey = oldName.toLowerCase();
        BotRecord bot = bots.get(oldKey);
        if (bot == null) return "No bot named '" + oldName + "'.";
        if (bots.containsKey(newName.toLowerCase())) return "A bot named '" + newName + "' already exists.";

        // The record moves to the new key, while the entity keeps its UUID, so only the reverse
        // index value changes.
        bots.remove(oldKey);
        entityToBotKey.put(bot.zombie.getUniqueId(), newName.toLowerCase());

        // Update entity display name
        if (bot.zombie.isValid()) bot.zombie.setCustomName(ChatColor.WHITE + newName);

        // Rebuild GUI with new title
        Inventory gui = Bukkit.createInventory(null, 45,
            ChatColor.WHITE + newName + ChatColor.GRAY + " Equipment");
        // The GUI title shows the name, so a newly titled inventory is filled with all 45 slots
        // from the old one.
        for (int i = 0; i < 45; i++) gui.setItem(i, bot.gui.getItem(i));

        // Only targets, the target index and the running task move to the new record. The old
        // record's other fields are not carried over.
        BotRecord newBot = new BotRecord(newName, bot.zombie, gui);
        // Transfer combat state
        newBot.targets.addAll(bot.targets);
        newBot.currentTargetIndex = bot.currentTargetIndex;
        newBot.retargetTask = bot.retargetTask;

        bots.put(newName.toLowerCase(), newBot);

        // Update group memberships
        for (List<String> group : groups.values()) {
            // A group entry is removed and then appended, so the renamed bot moves to the end of
            // that group's order.
            if (group.remove(oldKey)) group.add(newName.toLowerCase());
        }

        // Update PlayerDisguise to show the new name
        try {
            // The disguise is rebuilt because the player disguise was created with the old name.
            DisguiseAPI.undisguiseToAll(bot.zombie);
            DisguiseAPI.disguiseToAll(bot.zombie, new PlayerDisguise(newName));
        } catch (Exception ignored) {}

        return null;
    }

    public String createGroup(String name) {
        String key = name.toLowerCase();
        if (groups.containsKey(key)) return "Group '" + name + "' already exists.";
        // Groups start empty. The LinkedHashMap keeps creation order, which `getGroups` and
        // `findBotGroup` follow.
        groups.put(key, new ArrayList<>());
        return null;
    }

    public String addToGroup(String botName, String groupName) {
        if (!bots.containsKey(botName.toLowerCase())) return "No bot '" + botName + "'.";
        String gkey = groupName.toLowerCase();
        if (!groups.containsKey(gkey)) return "No group '" + groupName + "'.";
        // Adding a bot twice is ignored, but the same bot can belong to several groups.
        if (!groups.get(gkey).contains(botName.toLowerCase()))
            groups.get(gkey).add(botName.toLowerCase());
        return null;
    }

    public String removeFromGroup(String botName, String groupName) {
        String gkey = groupName.toLowerCase();
        if (!groups.containsKey(gkey)) return "No group '" + groupName + "'.";
        // Succeeds even if the bot was not a member or no longer exists.
        groups.get(gkey).remove(botName.toLowerCase());
        return null;
    }

    public String renameGroup(String oldName, String newName) {
        String oldKey = oldName.toLowerCase();
        if (!groups.containsKey(oldKey)) return "No group '" + oldName + "'.";
        if (groups.containsKey(newName.toLowerCase())) return "Group '" + newName + "' already exists.";
        // Members move with the list. The group goes to the end of the creation order.
        groups.put(newName.toLowerCase(), groups.remove(oldKey));
        return null;
    }

    public boolean deleteGroup(String name) {
        // Deleting a group leaves its bots untouched.
        return groups.remove(name.toLowerCase()) != null;
    }

    /**
     * Returns the live map, so changes made by callers change the manager's groups directly.
     */
    public Map<String, List<String>> getGroups() { return groups; }

    public boolean groupExists(String name) { return groups.containsKey(name.toLowerCase()); }

    public List<String> getGroupMembers(String groupName) {
    // An unknown group gives an empty immutable list. Stored keys are turned into display names,
    // and keys with no bot are skipped.
    List<String> members = groups.get(groupName.toLowerCase());
    if (members == null) return List.of();
    List<String> names = new ArrayList<>();
    for (String botKey : members) {
        BotRecord rec = bots.get(botKey);
        if (rec != null) names.add(rec.name);
    }
    return names;
}

    /**
     * Unknown group names are skipped. A bot in two listed groups is targeted twice and counted
     * twice.
     */
    public int setTargetGroups(List<String> groupNames, List<Player> targets) {
        int count = 0;
        for (String gName : groupNames) {
            List<String> group = groups.get(gName.toLowerCase());
            if (group == null) continue;
            for (String botKey : new ArrayList<>(group)) {
                BotRecord b = bots.get(botKey);
                if (b != null && setTarget(b.name, targets) == null) count++;
            }
        }
        return count;
    }

    public int setGroupVsGroup(String groupA, String groupB) {
        List<String> a = groups.get(groupA.toLowerCase());
        List<String> b = groups.get(groupB.toLowerCase());
        // Returns 0 if either group is missing. Otherwise it counts the bots started on both
        // sides.
        if (a == null || b == null) return 0;
        int count = 0;
        // Every bot in A fights the bots of B, and vice versa
        for (String aKey : new ArrayList<>(a)) {
            BotRecord aBot = bots.get(aKey);
            if (aBot == null) continue;
            // Each task gets its own copy of the enemy keys, so later group edits do not change
            // who it hunts.
            List<String> enemies = new ArrayList<>(b);
            // Assign team B as targets for team A bots
            count += startBotVsBotFight(aBot, enemies);
        }
        // A bot in both groups is started again here, so it ends with group A as its enemies.
        for (String bKey : new ArrayList<>(b)) {
            BotRecord bBot = bots.get(bKey);
            if (bBot == null) continue;
            List<String> enemies = new ArrayList<>(a);
            count += startBotVsBotFight(bBot, enemies);
        }
        return count;
    }

    /**
     * Counts 1 for any live bot, even with no enemy keys. Clearing `targets` keeps `onQuit` and
     * surround angles from affecting this fight.
     */
    private int startBotVsBotFight(BotRecord bot, List<String> enemyKeys) {
        if (!bot.zombie.isValid() || bot.zombie.isDead()) return 0;
        // Build a retarget task that targets any enemy bot zombie
        cancelRetarget(bot);
        bot.targets.clear();
        bot.healing = false;
        bot.zombie.setAI(true);
        bot.retargetTask = Bukkit.getScheduler().runTaskTimer(plugin, () -> {
            if (!bot.zombie.isValid() || bot.zombie.isDead()) { cancelRetarget(bot); return; }
            // Healing logic
            double maxHp = MAX_HEALTH;
            AttributeInstance hpAtt = bot.zombie.getAttribute(Attribute.MAX_HEALTH);
            if (hpAtt != null) maxHp = hpAtt.getValue();
            // Same heal trigger as the player fight, but without the retreat push. The bot stands
            // still until full health.
            if (!bot.healing && bot.zombie.getHealth() <= plugin.retreatHealth) {
                bot.healing = true;
                bot.zombie.setAI(false);
                bot.zombie.setTarget(null);
            }
            if (bot.healing) {
                double newHp = Math.min(bot.zombie.getHealth() + plugin.healRate, maxHp);
                bot.zombie.setHealth(newHp);
                if (newHp >= maxHp) { bot.healing = false; bot.zombie.setAI(true); }
                return;
            }
            // Target first enemy zombie that exists
            Zombie target = null;
            // Always the first live enemy in list order. A bot switches only when that enemy dies
            // or is removed.
            for (String ekey : enemyKeys) {
                BotRecord enemy = bots.get(ekey);
                if (enemy != null && enemy.zombie.isValid() && !enemy.zombie.isDead()) {
                    target = enemy.zombie;
                    break;
                }
            }
            if (target != null) {
                bot.zombie.setTarget(target);
            } else {
                bot.zombie.setTarget(null);
                // With no enemies left, the bot freezes but its task keeps running until it is
                // cancelled.
                bot.zombie.setAI(false);
            }
        }, 0L, RETARGET_TICKS);
        return 1;
    }

    public String roamBot(String name) {
        BotRecord bot = bots.get(name.toLowerCase());
        if (bot == null) return "No bot named '" + name + "'.";
        // Same stale-entity cleanup as `setTarget`.
        if (!bot.zombie.isValid() || bot.zombie.isDead()) {
            bots.remove(name.toLowerCase());
            entityToBotKey.remove(bot.zombie.getUniqueId());
            return "Bot '" + name + "' is gone.";
        }
        cancelRetarget(bot);
        bot.targets.clear();
        bot.healing = false;
        // AI with no target leaves vanilla wandering. The roaming flag is what lets `onBotDamaged`
        // turn a hit into a fight.
        bot.roaming = true;
        bot.zombie.setAI(true);
        bot.zombie.setTarget(null);
        return null;
    }

    public int roamAll() {
        int count = 0;
        // The keys are copied because `roamBot` may remove gone bots during the loop.
        for (String key : new ArrayList<>(bots.keySet())) {
            BotRecord b = bots.get(key);
            if (roamBot(b.name) == null) count++;
        }
        return count;
    }

    public int roamGroup(String groupName) {
        List<String> group = groups.get(groupName.toLowerCase());
        // Returns -1 for an unknown group, so callers can tell it apart from a group with no live
        // bots (0).
        if (group == null) return -1;
        int count = 0;
        for (String botKey : new ArrayList<>(group)) {
            BotRecord bot = bots.get(botKey);
            if (bot == null) continue;
            if (roamBot(bot.name) == null) count++;
        }
        return count;
    }

    public void onRoamingBotHit(BotRecord bot, Player attacker) {
        bot.roaming = false;
        // The attacker becomes the only target, through the normal player fight task.
        setTarget(bot.name, List.of(attacker));

        // Group cascade: roaming members of the bot's group also target the attacker
        String botKey = bot.name.toLowerCase();
        // Only the first group containing the bot is cascaded, even if it belongs to several.
        String groupKey = findBotGroup(botKey);
        if (groupKey != null) {
            List<String> members = groups.get(groupKey);
            if (members != null)
                for (String memberKey : new ArrayList<>(members)) {
                    if (memberKey.equals(botKey)) continue;
                    BotRecord member = bots.get(memberKey);
                    // Only members still roaming join in. Bots already fighting keep their current
                    // targets.
                    if (member != null && member.roaming) {
                        member.roaming = false;
                        setTarget(member.name, List.of(attacker));
                    }
                }
        }
    }

    /** Returns the group key (lowercase) the given bot name belongs to, or null. */
    private String findBotGroup(String botKey) {
        // Linear scan in group creation order.
        for (Map.Entry<String, List<String>> e : groups.entrySet())
            if (e.getValue().contains(botKey)) return e.getKey();
        return null;
    }

    // ── Teleport ──────────────────────────────────────────────────────────────

    public String teleportBot(String name, Location loc) {
        BotRecord bot = bots.get(name.toLowerCase());
        if (bot == null) return "No bot named '" + name + "'.";
        // Unlike `setTarget`, a gone bot stays registered here.
        if (!bot.zombie.isValid() || bot.zombie.isDead()) return "Bot '" + name + "' is gone.";
        bot.zombie.teleport(loc);
        return null;
    }

    public int teleportAllBots(Location loc) {
        int count = 0;
        for (BotRecord b : bots.values()) {
            // Counts only live bots. Dead or unloaded ones stay where they were.
            if (b.zombie.isValid() && !b.zombie.isDead()) { b.zombie.teleport(loc); count++; }
        }
        return count;
    }

    public int teleportGroupBots(String groupName, Location loc) {
        List<String> group = groups.get(groupName.toLowerCase());
        // -1 marks an unknown group, as in `roamGroup`.
        if (group == null) return -1;
        int count = 0;
        for (String key : new ArrayList<>(group)) {
            BotRecord b = bots.get(key);
            if (b != null && b.zombie.isValid() && !b.zombie.isDead()) {
                b.zombie.teleport(loc); count++;
            }
        }
        return count;
    }

    /**
     * Spreads the bots chasing one player evenly around it. `360 / n` is integer division, so 7
     * bots get 0, 51, 102, …, 306 degrees. Bots in bot-vs-bot fights have empty targets and are
     * not counted.
     */
    private void reassignSurroundAngles(Player player) {
        List<BotRecord> botList =
            bots.values().stream().filter(b -> !b.targets.isEmpty() && b.targets.contains(player.getUniqueId())).toList();
        int n = botList.size();
        for (int i = 0; i < n; i++) {
            botList.get(i).surroundAngle = n == 0 ? 0 : (360 / n) * i;
        }
    }

    public void removeAll() {
        // The keys are copied because `removeBot` removes from `bots` while the loop runs.
        new ArrayList<>(bots.keySet()).forEach(this::removeBot);
    }

    public List<String> getBotNames() {
        // Display names in case-sensitive String order.
        return bots.values().stream().map(b -> b.name).sorted().toList();
    }

    public boolean botExists(String name) { return bots.containsKey(name.toLowerCase()); }

    // Picks a random name, avoiding collisions with existing bots
    public String randomName() {
        // Try to pick from custom config names first, then defaults
        List<String> pool = plugin.botNames.isEmpty() ? DEFAULT_NAMES : plugin.botNames;
        // A shuffled copy is used so the configured list keeps its order.
        List<String> shuffled = new ArrayList<>(pool);
        Collections.shuffle(shuffled);
        for (String candidate : shuffled) {
            // The first shuffled name not already taken, compared case-insensitively.
            if (!bots.containsKey(candidate.toLowerCase())) return candidate;
        }
        // Fallback: generate numbered name
        for (int i = 2; i < 9999; i++) {
            // Numbered names start at Bot2. If Bot2 is taken, Bot3 is returned.
            String n = "Bot" + i;
            if (!bots.containsKey(n.toLowerCase())) return n;
        }
        // Last resort: four characters of a random UUID. This name is not checked against existing
        // bots.
        return "Bot" + UUID.randomUUID().toString().substring(0, 4);
    }

    // ── Events ────────────────────────────────────────────────────────────────

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onCombust(EntityCombustEvent e) {
        // Stops bots from catching fire for any reason, alongside `setShouldBurnInDay(false)` at
        // spawn.
        if (entityToBotKey.containsKey(e.getEntity().getUniqueId())) e.setCancelled(true);
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onDamage(EntityDamageEvent e) {
        // Only fire, fire tick, lava and hot floor damage is cancelled. Every other cause reaches
        // the bot.
        if (!entityToBotKey.containsKey(e.getEntity().getUniqueId())) return;
        EntityDamageEvent.DamageCause c = e.getCause();
        if (c == EntityDamageEvent.DamageCause.FIRE
            || c == EntityDamageEvent.DamageCause.FIRE_TICK
            || c == EntityDamageEvent.DamageCause.LAVA
            || c == EntityDamageEvent.DamageCause.HOT_FLOOR) e.setCancelled(true);
    }

    @EventHandler
    public void onInteract(PlayerInteractEntityEvent e) {
        // A right-click on a bot is always cancelled. Only creative-mode players also get the
        // equipment GUI.
        String key = entityToBotKey.get(e.getRightClicked().getUniqueId());
        if (key == null) return;
        e.setCancelled(true);
        if (e.getPlayer().getGameMode() != GameMode.CREATIVE) return;
        BotRecord bot = bots.get(key);
        if (bot != null) openGui(e.getPlayer(), bot);
    }

    @EventHandler
    public void onInventoryClose(InventoryCloseEvent e) {
        if (!(e.getPlayer() instanceof Player admin)) return;
        // The entry is removed on the first close, so each GUI session writes back only once.
        // Closing other inventories does nothing.
        String key = openGuis.remove(admin.getUniqueId());
        if (key == null) return;
        BotRecord bot = bots.get(key);
        // If the bot has died or been removed, edits left in the GUI are not applied.
        if (bot == null || !bot.zombie.isValid()) return;
        applyGui(bot);
        admin.sendMessage(PREFIX + ChatColor.GREEN + bot.name + "'s equipment saved!");
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onBotHit(EntityDamageByEntityEvent e) {
        // Applies only when a registered bot hits a player.
        if (!(e.getDamager() instanceof Zombie z)) return;
        if (!entityToBotKey.containsKey(z.getUniqueId())) return;
        if (!(e.getEntity() instanceof Player)) return;

        // Critical hit
        if (rng.nextDouble() < plugin.critChance) {
            // A crit multiplies the damage already in the event by 1.5. For example, 6 becomes 9.
            e.setDamage(e.getDamage() * 1.5);
            if (e.getEntity() instanceof Player target) {
                target.getWorld().spawnParticle(Particle.CRIT,
                    target.getLocation().add(0, 1, 0), 8, 0.3, 0.3, 0.3, 0.1);
            }
        }
    }

    /**
     * Bukkit reports the projectile as the damager for arrows, so only direct player melee wakes a
     * roaming bot.
     */
    @EventHandler(priority = EventPriority.HIGH)
    public void onBotDamaged(EntityDamageByEntityEvent e) {
        if (!(e.getEntity() instanceof Zombie z)) return;
        String key = entityToBotKey.get(z.getUniqueId());
        if (key == null) return;
        BotRecord bot = bots.get(key);
        if (bot == null) return;

        // Roaming wake
        if (!bot.roaming) return;
        // Non-player damagers, such as mobs, other bots and projectiles, leave the bot roaming.
        if (!(e.getDamager() instanceof Player attacker)) return;
        onRoamingBotHit(bot, attacker);
    }

    // ── Dodge ─────────────────────────────────────────────────────────────────

    @EventHandler(priority = EventPriority.HIGH)
    public void onBotDamagedCombat(EntityDamageByEntityEvent e) {
        if (!(e.getEntity() instanceof Zombie z)) return;
        String key = entityToBotKey.get(z.getUniqueId());
        if (key == null) return;
        BotRecord bot = bots.get(key);
        if (bot == null) return;
        // Roaming bots never dodge. Only fighting or idle bots do.
        if (bot.roaming) return;

        // Dodge projectiles
        if (e.getDamager() instanceof Projectile && bot.dodgeCooldown <= 0) {
            Vector v = z.getVelocity();
            // Sidesteps across the current velocity. A bot with no horizontal velocity normalises
            // (0, 0.2, 0), which gives a straight 0.6 hop upward.
            Vector perp = new Vector(-v.getZ(), 0.2, v.getX()).normalize().multiply(0.6);
            if (rng.nextBoolean()) perp.multiply(-1);
            z.setVelocity(perp);
            // The cooldown goes down by 20 per entity-damage event, not per tick. A dodge sets 40,
            // this same event lowers it to 20, the next hit lowers it to 0, and the hit after that
            // can dodge again.
            bot.dodgeCooldown = 40;
        }
        if (bot.dodgeCooldown > 0) bot.dodgeCooldown -= 20;
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onDeath(EntityDeathEvent e) {
        if (!(e.getEntity() instanceof Zombie z)) return;
        String key = entityToBotKey.get(z.getUniqueId());
        if (key == null) return;
        // Both maps are cleared before the null check, so the reverse index is cleaned even if the
        // record was already gone.
        BotRecord bot = bots.remove(key);
        entityToBotKey.remove(z.getUniqueId());
        if (bot == null) return;
        cancelRetarget(bot);
        // Only vanilla zombie loot is stripped. Worn gear still drops through the 1.0 drop chances
        // set at spawn.
        e.getDrops().removeIf(i -> i.getType() == Material.ROTTEN_FLESH
                                || i.getType() == Material.ZOMBIE_HEAD);
        e.setDroppedExp(0);
        // Only the storage slots 6–44 are dropped. Slots 0–5 mirror gear that drops on its own.
        for (int i = 6; i < 45; i++) {
            ItemStack item = bot.gui.getItem(i);
            if (item != null && item.getType() != Material.AIR)
                z.getLocation().getWorld().dropItemNaturally(z.getLocation(), item);
        }
        // Kill message
        Player killer = z.getKiller();
        // Kills with no player credited are reported as environmental.
        String killerName = killer != null ? killer.getName() : "the environment";
        for (Player online : Bukkit.getOnlinePlayers()) {
            online.sendMessage(ChatColor.WHITE + bot.name + " was killed by " + killerName);
            // Each player gets a second message 10 ticks later, one scheduled task per online
            // player.
            Bukkit.getScheduler().runTaskLater(plugin, () -> {
                online.sendMessage(ChatColor.YELLOW + bot.name + " left the game");
            }, 10L);
        }
        // Wither death sound
        Bukkit.getScheduler().runTaskLater(plugin, () -> {
            // Played at each player's own location so everyone hears it, 12 ticks after the death.
            for (Player p : Bukkit.getOnlinePlayers())
                p.getWorld().playSound(p.getLocation(), Sound.ENTITY_WITHER_SPAWN, 1.0f, 1.0f);
        }, 12L);
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onDrop(EntityDropItemEvent e) {
        if (!(e.getEntity() instanceof Zombie z)) return;
        if (!entityToBotKey.containsKey(z.getUniqueId())) return;
        Material type = e.getItemDrop().getItemStack().getType();
        // Cancels only these two item types. A bot may still drop anything else.
        if (type == Material.ROTTEN_FLESH || type == Material.ZOMBIE_HEAD) e.setCancelled(true);
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent e) {
        UUID uuid = e.getPlayer().getUniqueId();
        // A bot that loses its last target stops and freezes; a bot that still has other targets,
        // or that never targeted the player (roaming, bot-vs-bot), keeps its task running.
        bots.values().forEach(b -> {
            // `remove(uuid)` removes the UUID object. Surround angles are not recomputed for the
            // bots left chasing other players.
            if (b.targets.remove(uuid) && b.targets.isEmpty() && b.zombie.isValid()) {
                cancelRetarget(b);
                b.zombie.setTarget(null);
                b.zombie.setAI(false);
            }
        });
    }

    /**
     * Matches by Material name, so any door, fence gate or trapdoor counts, iron ones included.
     */
    private boolean isOpenable(Material type) {
    String name = type.name();
    return name.endsWith("_DOOR") || name.endsWith("_FENCE_GATE") || name.endsWith("_TRAPDOOR");
}

    private void cancelRetarget(BotRecord b) {
        // Nulls the field after cancelling, so repeated calls do nothing and a check for a missing
        // task stays reliable.
        if (b.retargetTask != null) { b.retargetTask.cancel(); b.retargetTask = null; }
    }

    private ItemStack nvl(ItemStack item) {
        // Normalises AIR stacks to null so inventory slots and equipment agree on what "empty"
        // means.
        return (item == null || item.getType() == Material.AIR) ? null : item;
    }

}
