/*
 * Drives the FightBot plug-in end to end. Each test calls start to build a new Server with two
 * players and optional config.yml lines, which loads the plug-in. It then types /fightbot through
 * cmd, fires game events through fire and hit, and moves time on with server.tick. Replies are
 * compared after colour codes are stripped, and bots are found again by their white custom name.
 * The fields are shared state that start overwrites, so a second start inside one test replaces
 * the server, world, players and plug-in. The tests expect a fighting bot's repeating work to run
 * on the first tick and then every twenty ticks.
 */
package com.example.fightbot;

import static org.bukkit.Material.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import me.libraryaddict.disguise.DisguiseAPI;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Server;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.attribute.Attribute;
import org.bukkit.block.data.Openable;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.entity.Zombie;
import org.bukkit.event.Event;
import org.bukkit.event.entity.EntityCombustEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntityDropItemEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;
import org.junit.jupiter.api.Test;

/** Each job of /fightbot, run through the plug-in as the stand-in server loads it. */
class FightBotTest {

    /**
     * Every start call sets these fields again. The operator steve and the non-operator alex are
     * what the permission and right-click tests compare.
     */
    Server server;
    World world;
    Player steve;
    Player alex;
    FightBotPlugin plugin;

    /** A fresh server: Steve (op, creative) at 0 64 0, Alex six blocks east; config.yml lines first. */
    void start(String... config) throws Exception {
        server = new Server();
        world = server.addWorld();
        steve = server.addPlayer("Steve", new Location(world, 0, 64, 0), true);
        // Creative mode matters to the right-click tests: there steve opens a bot's equipment
        // screen and alex does not.
        steve.setGameMode(GameMode.CREATIVE);
        alex = server.addPlayer("Alex", new Location(world, 6, 64, 0), false);
        // With no lines, no file is written, so saveDefaultConfig supplies the values the first
        // test checks: 0.3, 6, 10, 4 and 0.2.
        if (config.length > 0) {
            // This relies on the plug-in's data folder being named FightBot. saveDefaultConfig
            // leaves an existing config.yml alone, so this file wins over the default.
            File file = new File(server.getPluginsFolder(), "FightBot/config.yml");
            Files.createDirectories(file.getParentFile().toPath());
            // The lines joined with newlines form YAML, so "bot-names: [Ann]" reads as a one-item
            // list.
            Files.writeString(file.toPath(), String.join("\n", config));
        }
        // Loading runs onEnable, which reads the config once. A file written after this point
        // would not change the settings.
        plugin = (FightBotPlugin) server.loadPlugin();
    }

    /** Types /fightbot with the line; returns the replies, colour codes stripped. */
    String cmd(CommandSender sender, String line) {
        // A player's replies are read from its own log, and anything else reads the console's log.
        List<String> log = sender instanceof Player p ? p.getMessages() : server.getConsoleSender().getMessages();
        // The log size is taken before the command runs and the subList is cut after it, so only
        // this command's replies come back. Several replies are joined with newlines, as in "Not
        // online: Nobody" followed by the fight line.
        int before = log.size();
        server.dispatchCommand(sender, "fightbot " + line);
        return strip(String.join("\n", log.subList(before, log.size())));
    }

    String cmd(String line) { return cmd(steve, line); }

    /**
     * A trailing space in the line asks for the next argument, so tab("fight ") lists what may
     * follow "fight". Completion always runs as steve.
     */
    List<String> tab(String line) { return server.tabComplete(steve, "fightbot " + line); }

    /**
     * A section sign followed by any one character is a colour code, so both are removed: "§fBob"
     * becomes "Bob".
     */
    String strip(String text) { return text.replaceAll("\u00a7.", ""); }

    /**
     * Throws if the player has received no messages yet.
     */
    String lastMessage(Player p) { return strip(p.getMessages().get(p.getMessages().size() - 1)); }

    <E extends Event> E fire(E event) {
        // The same event object is returned so a test can read isCancelled or getDamage after the
        // listeners have run.
        server.getPluginManager().callEvent(event);
        return event;
    }

    /**
     * Only valid entities match, so a removed bot is not found again. The name must equal WHITE
     * plus the name exactly, so the match is case-sensitive. orElseThrow fails the test when no
     * such bot exists.
     */
    Zombie bot(String name) {
        return (Zombie) world.getEntities().stream()
                .filter(e -> e.isValid() && (ChatColor.WHITE + name).equals(e.getCustomName()))
                .findFirst().orElseThrow();
    }

    Zombie spawn(String name) {
        // The reply is checked first, so a refused spawn fails here rather than as a missing
        // entity in bot.
        assertTrue(cmd("spawn " + name).startsWith("[FightBot] Spawned " + name));
        return bot(name);
    }

    /**
     * Spawned straight into the world, not through /fightbot, so it serves as the control case
     * that the plug-in must leave alone.
     */
    Zombie plainZombie() { return world.spawn(steve.getLocation(), Zombie.class, z -> {}); }

    EntityDamageByEntityEvent hit(Entity damager, Entity damagee, double damage) {
        // The cause follows the damager. Projectiles give PROJECTILE and everything else
        // ENTITY_ATTACK, which the dodge test needs in order to tell arrows from melee hits.
        DamageCause cause = damager instanceof Projectile ? DamageCause.PROJECTILE : DamageCause.ENTITY_ATTACK;
        return fire(new EntityDamageByEntityEvent(damager, damagee, cause, damage));
    }

    // ── start, permission, help ─────────────────────────────────────────────

    @Test
    void startReadsConfigAndJoinsListenersAndCommand() throws Exception {
        start();
        assertEquals(List.of(0.3, 6.0, 10.0, 4.0, 0.2), List.of(plugin.moveSpeed, plugin.attackDamage,
                plugin.retreatHealth, plugin.healRate, plugin.critChance));
        assertTrue(plugin.botNames.isEmpty());

        // A second start replaces the server and plug-in, so these values are read from a fresh
        // config.yml.
        start("move-speed: 0.5", "attack-damage: 8", "retreat-health: 12", "heal-rate: 2",
              "crit-chance: 1", "bot-names: [Ann]");
        assertEquals(List.of(0.5, 8.0, 12.0, 2.0, 1.0), List.of(plugin.moveSpeed, plugin.attackDamage,
                plugin.retreatHealth, plugin.healRate, plugin.critChance));
        // With one configured name, --random takes Ann. The reply form "Spawned: list" differs
        // from a named spawn's "Spawned Bob".
        assertEquals("[FightBot] Spawned: Ann", cmd("spawn --random"));
        // The cancelled combust event shows the listeners are registered, and the tab result shows
        // the tab completer is set.
        assertTrue(fire(new EntityCombustEvent(bot("Ann"))).isCancelled());
        assertEquals(List.of("spawn"), tab("sp"));
    }

    @Test
    void withoutPermissionNothingChanges() throws Exception {
        start();
        // alex is not an operator, so the spawn is refused and list still shows no bots.
        assertEquals("[FightBot] No permission.", cmd(alex, "spawn Bob"));
        assertEquals("[FightBot] No active bots.", cmd("list"));
        assertEquals(List.of(), server.tabComplete(alex, "fightbot "));
    }

    @Test
    void helpShowsTheUsageLines() throws Exception {
        start();
        String usage = cmd("");
        // An empty line and an unknown subcommand both print the same usage text. The group tests
        // do the same one level down.
        assertTrue(usage.startsWith("[FightBot] Commands:\n  /fightbot spawn <name|--random> [count]"));
        assertEquals(usage, cmd("dance"));
        String groupUsage = cmd("group");
        assertTrue(groupUsage.contains("/fightbot group add <group> <bot>"));
        assertEquals(groupUsage, cmd("group dance"));
    }

    // ── spawn ───────────────────────────────────────────────────────────────

    @Test
    void spawnMakesADisguisedZombieAtThePlayer() throws Exception {
        start();
        Zombie bob = spawn("Bob");
        // A distance of zero means the bot stands exactly where the spawning player stands.
        assertEquals(0, bob.getLocation().distanceSquared(steve.getLocation()));
        assertEquals("Bob", DisguiseAPI.getDisguise(bob).getName());
        // Health is expected to be 40 both as current value and as maximum. Speed and damage are
        // the config defaults.
        assertEquals(40, bob.getHealth());
        assertEquals(40, bob.getAttribute(Attribute.MAX_HEALTH).getValue());
        assertEquals(0.3, bob.getAttribute(Attribute.MOVEMENT_SPEED).getValue());
        assertEquals(6, bob.getAttribute(Attribute.ATTACK_DAMAGE).getValue());
        // A new bot has no AI until a fight or roam command turns it on.
        assertFalse(bob.hasAI());
        assertFalse(bob.shouldBurnInDay());
        assertNull(bob.getEquipment().getHelmet());
        // Drop chances of 1 let worn gear fall on death, which the death test sees as the helmet
        // staying in the drops.
        assertEquals(1f, bob.getEquipment().getHelmetDropChance());
        assertEquals(1f, bob.getEquipment().getItemInMainHandDropChance());

        // Names clash regardless of case, and the reply echoes the name as typed.
        assertEquals("[FightBot] A bot named 'BOB' already exists.", cmd("spawn BOB"));
        assertEquals("[FightBot] Players only.", cmd(server.getConsoleSender(), "spawn Ann"));
        assertEquals("[FightBot] Usage: /fightbot spawn <name|--random> [count]", cmd("spawn"));
        assertEquals("[FightBot] Bots (1): Bob", cmd("list"));
    }

    @Test
    void randomSpawnTakesFreeNamesAndClampsTheCount() throws Exception {
        start("bot-names: [Ann, Bob]");
        spawn("Ann");
        // Ann is already taken, so --random first uses the remaining configured name, Bob, then
        // numbered names Bot2 and Bot3.
        assertEquals("[FightBot] Spawned: Bob, Bot2, Bot3", cmd("spawn --random 3"));
        // A count of 0 and a count that is not a number both fall back to one bot, giving Bot4 and
        // then Bot5.
        assertEquals("[FightBot] Spawned: Bot4", cmd("spawn --random 0"));
        assertEquals("[FightBot] Spawned: Bot5", cmd("spawn --random many"));
        cmd("spawn --random 500");
        // Six bots existed before, and 56 afterwards means a count of 500 spawned only 50.
        assertTrue(cmd("list").startsWith("[FightBot] Bots (56): "));

        start();
        cmd("spawn --random 2");
        // The text after ": " in "Bots (2): a, b" is split into the two spawned names.
        List<String> names = new ArrayList<>(List.of(cmd("list").split(": ")[1].split(", ")));
        assertEquals(2, names.size());
        assertTrue(FightBotManager.DEFAULT_NAMES.containsAll(names));
    }

    // ── fights ──────────────────────────────────────────────────────────────

    @Test
    void fightTargetsTheOnlinePlayersInTurn() throws Exception {
        start();
        Zombie bob = spawn("Bob");
        steve.teleport(new Location(world, 0, 64, 6));
        // Offline names are reported and skipped. The remaining targets keep the order they were
        // typed in, Alex then Steve.
        assertEquals("[FightBot] Not online: Nobody\n[FightBot] Bob fighting: Alex, Steve",
                cmd("fight Bob Alex Nobody Steve"));
        assertTrue(bob.hasAI());
        // The first target is set at once, before any tick.
        assertSame(alex, bob.getTarget());
        server.tick(1);
        assertSame(alex, bob.getTarget());
        // After twenty-one ticks the bot has moved to the next target. Twenty ticks later it wraps
        // from the last target back to the first.
        server.tick(20);
        assertSame(steve, bob.getTarget());
        server.tick(20);
        assertSame(alex, bob.getTarget());

        assertEquals("[FightBot] No bot named 'Ann'.", cmd("fight Ann Alex"));
        // When every named player is offline no fight starts, and the bot is left as it was.
        assertEquals("[FightBot] Not online: Nobody\n[FightBot] No valid targets.", cmd("fight Bob Nobody"));
    }

    @Test
    void healModeStartsAtRetreatHealthAndEndsAtFullHealth() throws Exception {
        start();
        Zombie bob = spawn("Bob");
        // 11 is above the default retreat health of 10, so the first run leaves health and target
        // unchanged.
        bob.setHealth(11);
        cmd("fight Bob Alex");
        server.tick(1);
        assertEquals(11, bob.getHealth());
        assertSame(alex, bob.getTarget());

        // At exactly 10 the bot starts healing. The next run adds heal-rate 4 (10 to 14), drops
        // the target and moves away from alex, who stands east at x 6, so x velocity is negative.
        bob.setHealth(10);
        server.tick(20);
        assertEquals(14, bob.getHealth());
        assertNull(bob.getTarget());
        assertTrue(bob.getVelocity().getX() < 0, "backs off from Alex");
        // Six more runs add 6 × 4, giving 14 + 24 = 38. Healing goes on above the retreat health.
        server.tick(6 * 20);
        assertEquals(38, bob.getHealth());
        assertNull(bob.getTarget(), "still healing above retreat health");
        // 38 + 4 would be 42, but health stops at the maximum of 40.
        server.tick(20);
        assertEquals(40, bob.getHealth());
        // The run after reaching full health ends healing and takes up alex again.
        server.tick(20);
        assertSame(alex, bob.getTarget());
    }

    @Test
    void stuckUnderAHigherTargetPillarsUpWithCobblestone() throws Exception {
        start();
        spawn("Bob");
        spawn("Ann");
        // Ann fights steve at the same height, which gives the case where no pillar should be
        // built.
        cmd("tp Ann 10 64 10");
        // alex stands six blocks above the bots' ground level, so Bob's target is higher than Bob.
        alex.teleport(new Location(world, 3, 70, 0));
        cmd("fight Bob Alex");
        cmd("fight Ann Steve");
        server.tick(21);
        assertEquals(AIR, world.getBlockAt(0, 63, 0).getType(), "not stuck before the third still run");
        // The runs fall on ticks 1, 21 and 41, so the block under Bob appears only after the third
        // run.
        server.tick(20);
        assertEquals(COBBLESTONE, world.getBlockAt(0, 63, 0).getType());
        assertEquals(AIR, world.getBlockAt(10, 63, 10).getType(), "target not higher");
    }

    @Test
    void steersRoundLavaAndWaterOverAir() throws Exception {
        start();
        Zombie bob = spawn("Bob");
        alex.teleport(new Location(world, 20, 64, 0));
        // Lava two blocks east lies on the straight line to alex, 20 blocks east.
        world.getBlockAt(2, 64, 0).setType(LAVA);
        cmd("fight Bob Alex");
        server.tick(1);
        // The bot is expected to sidestep along z at 0.5 while lava is ahead.
        assertEquals(0.5, bob.getVelocity().getZ(), 1e-9);

        // Each block change below lasts one twenty-tick run. The sideways speed stays 0.5 for
        // water with stone under it and becomes 1.0 once the block under the water is air.
        world.getBlockAt(2, 64, 0).setType(WATER);
        world.getBlockAt(2, 63, 0).setType(STONE);
        server.tick(20);
        assertEquals(0.5, bob.getVelocity().getZ(), 1e-9, "water on ground is no danger");

        world.getBlockAt(2, 63, 0).setType(AIR);
        server.tick(20);
        assertEquals(1.0, bob.getVelocity().getZ(), 1e-9);
    }

    @Test
    void opensADoorAheadAndShutsItSixtyTicksLater() throws Exception {
        start();
        spawn("Bob");
        // The door stands one block east at head height above a stone block.
        world.getBlockAt(1, 65, 0).setType(OAK_DOOR);
        world.getBlockAt(1, 64, 0).setType(STONE);
        cmd("fight Bob Alex");
        server.tick(1);
        assertTrue(((Openable) world.getBlockAt(1, 65, 0).getBlockData()).isOpen());
        // The stone below the door is expected to stay, so opening the door does not break blocks.
        assertEquals(STONE, world.getBlockAt(1, 64, 0).getType());
        // The door opened on tick 1 is still open after 59 more ticks and shuts on the next one,
        // sixty ticks after opening.
        server.tick(59);
        assertTrue(((Openable) world.getBlockAt(1, 65, 0).getBlockData()).isOpen());
        server.tick(1);
        assertFalse(((Openable) world.getBlockAt(1, 65, 0).getBlockData()).isOpen());
    }

    @Test
    void botsSpreadRoundTheirTargetAndSprintWhenClose() throws Exception {
        start();
        Zombie bob = spawn("Bob");
        Zombie ann = spawn("Ann");
        // Both bots start at the origin with alex 20 blocks south, far enough that they circle
        // rather than rush.
        alex.teleport(new Location(world, 0, 64, 20));
        cmd("fight --all Alex");
        server.tick(1);
        // Opposite signs of x velocity show that the two bots were given surround slots on
        // opposite sides of alex.
        assertTrue(bob.getVelocity().getX() * ann.getVelocity().getX() < 0, "slots on opposite sides");
        assertEquals(0, bob.getVelocity().getY());

        // At five blocks away the bot is expected to sprint: a small upward push of 0.1 and a z
        // speed above 0.7 toward alex.
        alex.teleport(new Location(world, 0, 64, 5));
        server.tick(20);
        assertEquals(0.1, bob.getVelocity().getY(), 1e-9);
        assertTrue(bob.getVelocity().getZ() > 0.7);
    }

    @Test
    void fightAllSetsEveryBotOnThePlayers() throws Exception {
        start();
        Zombie bob = spawn("Bob");
        Zombie ann = spawn("Ann");
        // The --all reply counts the bots instead of naming them.
        assertEquals("[FightBot] 2 bots fighting: Alex", cmd("fight --all Alex"));
        assertSame(alex, bob.getTarget());
        assertSame(alex, ann.getTarget());
        assertEquals("[FightBot] Not online: Nobody\n[FightBot] No valid targets.", cmd("fight --all Nobody"));
    }

    @Test
    void groupsFightEachOtherOrPlayers() throws Exception {
        start();
        Zombie bob = spawn("Bob");
        Zombie ann = spawn("Ann");
        cmd("group create red");
        cmd("group create blue");
        cmd("group add red Bob");
        cmd("group add blue Ann");
        // Each bot of one group targets a bot of the other, so Bob and Ann face each other.
        assertEquals("[FightBot] 2 bots engaged — red vs blue", cmd("fight --group red blue"));
        server.tick(1);
        assertSame(ann, bob.getTarget());
        assertSame(bob, ann.getTarget());
        // Group fights heal as player fights do (10 + 4 = 14), and the bot also turns its AI off
        // while healing.
        bob.setHealth(10);
        server.tick(20);
        assertEquals(14, bob.getHealth());
        assertFalse(bob.hasAI());
        assertNull(bob.getTarget());

        // After --group and a group name, the other arguments are player names. Only red's one
        // bot, Bob, is set on alex.
        assertEquals("[FightBot] Not online: Nobody\n[FightBot] 1 bots fighting: Alex",
                cmd("fight --group red Nobody Alex"));
        assertSame(alex, bob.getTarget());
        assertEquals("[FightBot] No group 'green'.", cmd("fight --group green blue"));
        assertEquals("[FightBot] Not online: Nobody\n[FightBot] No valid targets.", cmd("fight --group red Nobody"));
    }

    // ── stop, remove, list, clone, rename, groups ─────────────────────────

    @Test
    void stopEndsFightingAndRoaming() throws Exception {
        start();
        Zombie bob = spawn("Bob");
        Zombie ann = spawn("Ann");
        cmd("fight Bob Alex");
        cmd("roam Ann");
        assertEquals("[FightBot] Bob stopped.", cmd("stop Bob"));
        // Forty ticks covers two runs, showing that no scheduled retarget brings the stopped bot
        // back.
        server.tick(40);
        assertFalse(bob.hasAI());
        assertNull(bob.getTarget());

        assertEquals("[FightBot] All bots stopped.", cmd("stop --all"));
        assertFalse(ann.hasAI());
        // Once roaming has ended, a hit no longer makes the bot target its attacker.
        hit(alex, ann, 2);
        assertNull(ann.getTarget(), "no longer roaming");
        assertEquals("[FightBot] No bot 'Cat'.", cmd("stop Cat"));
    }

    @Test
    void removeTakesTheBotAway() throws Exception {
        start();
        Zombie bob = spawn("Bob");
        spawn("Ann");
        // Bot names match regardless of case, and the reply echoes the typed name. The entity is
        // removed and its disguise dropped.
        assertEquals("[FightBot] Removed bob.", cmd("remove bob"));
        assertFalse(bob.isValid());
        assertNull(DisguiseAPI.getDisguise(bob));
        assertEquals("[FightBot] No bot 'Bob'.", cmd("remove Bob"));
        spawn("Bob");
        // Bob was spawned again, so --all removes both him and Ann and counts them.
        assertEquals("[FightBot] Removed 2 bots.", cmd("remove --all"));
        assertEquals("[FightBot] No active bots.", cmd("list"));
    }

    @Test
    void listIsSorted() throws Exception {
        start();
        assertEquals("[FightBot] No active bots.", cmd("list"));
        spawn("zed");
        spawn("Bob");
        spawn("Ann");
        assertEquals("[FightBot] Bots (3): Ann, Bob, zed", cmd("list"));
    }

    @Test
    void cloneCopiesEquipmentAndStorage() throws Exception {
        start();
        Zombie bob = spawn("Bob");
        ItemStack helmet = new ItemStack(IRON_HELMET);
        bob.getEquipment().setHelmet(helmet);
        // Right-clicking opens the equipment screen. Slot 10 is storage, and closing the screen
        // saves it.
        fire(new PlayerInteractEntityEvent(steve, bob));
        steve.getOpenInventory().setItem(10, new ItemStack(BREAD));
        steve.closeInventory();
        // Moving Bob away from steve makes the next check prove that the clone appears at Bob's
        // spot, not at the player's.
        bob.teleport(new Location(world, 3, 64, 3));

        assertEquals("[FightBot] Cloned Bob → Rob", cmd("edit Bob clone Rob"));
        Zombie rob = bot("Rob");
        assertEquals(0, rob.getLocation().distanceSquared(bob.getLocation()));
        assertEquals(IRON_HELMET, rob.getEquipment().getHelmet().getType());
        // The clone wears its own copy of the helmet, not the same ItemStack.
        assertNotSame(helmet, rob.getEquipment().getHelmet());
        fire(new PlayerInteractEntityEvent(steve, rob));
        // Opening the clone's screen shows that storage was copied too.
        assertEquals(BREAD, steve.getOpenInventory().getItem(10).getType());

        assertTrue(cmd("edit Bob clone --random").startsWith("[FightBot] Cloned Bob → "));
        assertTrue(cmd("list").startsWith("[FightBot] Bots (3)"));
        // Clone names clash regardless of case.
        assertEquals("[FightBot] A bot named 'rob' already exists.", cmd("edit Bob clone rob"));
        assertEquals("[FightBot] No bot named 'Nobody'.", cmd("edit Nobody clone"));
    }

    @Test
    void renameCarriesNameTagScreenDisguiseGroupAndFight() throws Exception {
        start();
        Zombie bob = spawn("Bob");
        spawn("Ann");
        cmd("group create red");
        cmd("group add red Bob");
        cmd("fight Bob Alex");
        assertEquals("[FightBot] Renamed Bob → Rob", cmd("edit Bob change Rob"));
        // Renaming rewrites the name tag, the disguise, the equipment screen title and the group
        // list.
        assertEquals(ChatColor.WHITE + "Rob", bob.getCustomName());
        assertEquals("Rob", DisguiseAPI.getDisguise(bob).getName());
        fire(new PlayerInteractEntityEvent(steve, bob));
        assertEquals("Rob Equipment", strip(steve.getOpenInventory().getTitle()));
        assertEquals("[FightBot] Groups:\n  red (1): Rob", cmd("group list"));
        // Clearing the target by hand and waiting one run shows the fight keeps running under the
        // new name.
        bob.setTarget(null);
        server.tick(20);
        assertSame(alex, bob.getTarget(), "the fight goes on");

        assertEquals("[FightBot] A bot named 'ann' already exists.", cmd("edit Rob change ann"));
        assertEquals("[FightBot] No bot named 'Bob'.", cmd("edit Bob change Zed"));
        assertEquals("[FightBot] Usage: /fightbot edit <bot> change <new name>", cmd("edit Rob change"));
    }

    @Test
    void groupCommandsChangeTheGroups() throws Exception {
        start();
        spawn("Bob");
        assertEquals("[FightBot] No groups.", cmd("group list"));
        assertEquals("[FightBot] Group red created.", cmd("group create red"));
        // Group names also clash regardless of case.
        assertEquals("[FightBot] Group 'RED' already exists.", cmd("group create RED"));
        assertEquals("[FightBot] Added Bob to red", cmd("group add red Bob"));
        assertEquals("[FightBot] No bot 'Ann'.", cmd("group add red Ann"));
        assertEquals("[FightBot] No group 'blue'.", cmd("group add blue Bob"));
        assertEquals("[FightBot] Groups:\n  red (1): Bob", cmd("group list"));
        assertEquals("[FightBot] Renamed group red → blue", cmd("group edit red change blue"));
        cmd("group create green");
        // Renaming to an existing group name is refused, so blue stays blue.
        assertEquals("[FightBot] Group 'green' already exists.", cmd("group edit blue change green"));
        assertEquals("[FightBot] Removed Bob from blue", cmd("group edit blue remove Bob"));
        // Empty groups are still listed, each with a count of 0 and nothing after the colon.
        assertEquals("[FightBot] Groups:\n  blue (0): \n  green (0): ", cmd("group list"));
        assertEquals("[FightBot] Removed group blue", cmd("group remove blue"));
        assertEquals("[FightBot] No group 'blue'.", cmd("group remove blue"));
    }

    // ── roam, teleport, tab completion ────────────────────────────────────

    @Test
    void roamingBotsAndTheirGroupFightWhoeverHitsThem() throws Exception {
        start();
        Zombie bob = spawn("Bob");
        Zombie ann = spawn("Ann");
        Zombie cat = spawn("Cat");
        cmd("group create red");
        cmd("group add red Bob");
        cmd("group add red Ann");
        // Roaming turns the AI on without a target until the bot is hit.
        assertEquals("[FightBot] 2 bots in red are now roaming. They will retaliate if hit.", cmd("roam --group red"));
        assertTrue(bob.hasAI());
        assertNull(bob.getTarget());
        // One hit on Bob sets alex as the target of every roaming bot in his group, so Ann takes
        // it up too.
        hit(alex, bob, 2);
        assertSame(alex, bob.getTarget());
        assertSame(alex, ann.getTarget());
        // Cat belongs to no group and is not roaming, so the hit changes nothing.
        hit(alex, cat, 2);
        assertNull(cat.getTarget(), "Cat was not roaming");

        assertEquals("[FightBot] Cat is now roaming. It will retaliate if hit.", cmd("roam Cat"));
        assertEquals("[FightBot] No group 'blue'.", cmd("roam --group blue"));
        assertEquals("[FightBot] No bot named 'Dan'.", cmd("roam Dan"));
        // --all counts Cat as well, giving 3 bots.
        assertEquals("[FightBot] 3 bots are now roaming. They will retaliate if hit.", cmd("roam --all"));
    }

    @Test
    void teleportMovesBotsToAPlayerOrCoordinates() throws Exception {
        start();
        Zombie bob = spawn("Bob");
        Zombie ann = spawn("Ann");
        cmd("group create red");
        cmd("group add red Ann");
        // The player name matches regardless of case, and the reply uses the player's own
        // spelling.
        assertEquals("[FightBot] Bob teleported to Alex", cmd("tp Bob alex"));
        assertEquals(0, bob.getLocation().distanceSquared(alex.getLocation()));
        // Coordinates are echoed as decimals, such as 10.0.
        assertEquals("[FightBot] 2 bots teleported to 10.0, 70.0, 10.0", cmd("tp --all 10 70 10"));
        assertEquals(0, ann.getLocation().distanceSquared(new Location(world, 10, 70, 10)));

        World other = server.addWorld();
        // Coordinates are taken in the sender's world, so after steve moves to the second world
        // Bob follows him there.
        steve.teleport(new Location(other, 0, 64, 0));
        cmd("tp Bob 1 2 3");
        assertSame(other, bob.getWorld());
        // Sent from the console, the expected result leaves Ann in the first world.
        assertEquals("[FightBot] 1 bots teleported to 1.0, 2.0, 3.0", cmd(server.getConsoleSender(), "tp --group red 1 2 3"));
        assertSame(world, ann.getWorld());

        // Anything other than three numbers after the target is read as a player name, so the
        // first argument, "10" or "1", is looked up as a player.
        assertEquals("[FightBot] Player '10' not online.", cmd("tp Bob 10 20"));
        assertEquals("[FightBot] Player '1' not online.", cmd("tp --all 1 a 2"));
        assertEquals("[FightBot] Player '1' not online.", cmd("tp --group red 1 2 b"));
        assertEquals("[FightBot] Player '1' not online.", cmd("tp Bob 1 x 3"));
        assertEquals("[FightBot] No group 'blue'.", cmd("tp --group blue Alex"));
        assertEquals("[FightBot] No bot named 'Dan'.", cmd("tp Dan Alex"));
    }

    @Test
    void tabCompletionFollowsThePosition() throws Exception {
        start();
        spawn("Bob");
        cmd("group create red");
        // The subcommands are offered in this fixed order.
        assertEquals(List.of("spawn", "fight", "stop", "remove", "list", "edit", "group", "roam", "tp"), tab(""));
        // Subcommand prefixes match regardless of case.
        assertEquals(List.of("fight"), tab("F"));
        // After fight, the flags come first and then the bot names.
        assertEquals(List.of("--all", "--group", "Bob"), tab("fight "));
        assertEquals(List.of("red"), tab("fight --group "));
        // After a group name, the completions are other groups followed by online players.
        assertEquals(List.of("red", "Steve", "Alex"), tab("fight --group red "));
        // The last word "a" completes to Alex regardless of case.
        assertEquals(List.of("Alex"), tab("fight Bob Steve a"));
        assertEquals(List.of("clone", "change"), tab("edit Bob "));
        assertEquals(List.of("Bob"), tab("group add red b"));
        // list takes no arguments, so nothing is offered.
        assertEquals(List.of(), tab("list x"));
    }

    // ── what the game fires ───────────────────────────────────────────────

    @Test
    void creativeRightClickOpensTheEquipmentScreenAndClosingSavesIt() throws Exception {
        start();
        Zombie bob = spawn("Bob");
        bob.getEquipment().setHelmet(new ItemStack(IRON_HELMET));
        bob.getEquipment().setItemInMainHand(new ItemStack(IRON_SWORD));
        // alex's right-click on a bot is cancelled but opens nothing. A plain zombie's click is
        // not cancelled at all.
        assertTrue(fire(new PlayerInteractEntityEvent(alex, bob)).isCancelled());
        assertNull(alex.getOpenInventory());
        assertFalse(fire(new PlayerInteractEntityEvent(steve, plainZombie())).isCancelled());
        assertNull(steve.getOpenInventory());

        assertTrue(fire(new PlayerInteractEntityEvent(steve, bob)).isCancelled());
        Inventory screen = steve.getOpenInventory();
        // The screen layout has the helmet in slot 0, the chestplate in 1, the off hand in 4 and
        // the main hand in 5.
        assertEquals(IRON_HELMET, screen.getItem(0).getType());
        assertEquals(IRON_SWORD, screen.getItem(5).getType());
        screen.setItem(1, new ItemStack(IRON_CHESTPLATE));
        screen.setItem(4, new ItemStack(SHIELD));
        // Emptying slot 5 must clear the main hand when the screen is closed.
        screen.setItem(5, null);
        steve.closeInventory();
        assertEquals(IRON_CHESTPLATE, bob.getEquipment().getChestplate().getType());
        assertEquals(SHIELD, bob.getEquipment().getItemInOffHand().getType());
        assertNull(bob.getEquipment().getItemInMainHand());
        assertEquals("[FightBot] Bob's equipment saved!", lastMessage(steve));
    }

    @Test
    void botsIgnoreFireAndDropNoFleshOrHeads() throws Exception {
        start();
        Zombie bob = spawn("Bob");
        Zombie plain = plainZombie();
        assertTrue(fire(new EntityCombustEvent(bob)).isCancelled());
        assertFalse(fire(new EntityCombustEvent(plain)).isCancelled());
        // Every fire and heat cause is cancelled for a bot, while fall damage and melee hits are
        // not.
        for (DamageCause cause : List.of(DamageCause.FIRE, DamageCause.FIRE_TICK, DamageCause.LAVA, DamageCause.HOT_FLOOR))
            assertTrue(fire(new EntityDamageEvent(bob, cause, 1)).isCancelled(), cause.name());
        assertFalse(fire(new EntityDamageEvent(bob, DamageCause.FALL, 1)).isCancelled());
        assertFalse(hit(alex, bob, 1).isCancelled());

        // Rotten flesh and zombie heads are blocked from bots only. Other items and plain zombies
        // drop normally.
        assertTrue(fire(new EntityDropItemEvent(bob, new Item(new ItemStack(ROTTEN_FLESH)))).isCancelled());
        assertTrue(fire(new EntityDropItemEvent(bob, new Item(new ItemStack(ZOMBIE_HEAD)))).isCancelled());
        assertFalse(fire(new EntityDropItemEvent(bob, new Item(new ItemStack(IRON_SWORD)))).isCancelled());
        assertFalse(fire(new EntityDropItemEvent(plain, new Item(new ItemStack(ROTTEN_FLESH)))).isCancelled());
    }

    @Test
    void critChanceFromConfigMakesHitsOnPlayersCritical() throws Exception {
        start("crit-chance: 1");
        Zombie bob = spawn("Bob");
        // With crit-chance 1 every hit on a player is critical: 6 × 1.5 = 9, with one CRIT
        // particle.
        assertEquals(9, hit(bob, alex, 6).getDamage());
        assertEquals(List.of(Particle.CRIT), world.getParticles());
        assertEquals(6, hit(bob, plainZombie(), 6).getDamage(), "only hits on players");

        // The new start brings a new world, so the empty particle list is not left over from the
        // first half.
        start("crit-chance: 0");
        assertEquals(6, hit(spawn("Bob"), alex, 6).getDamage());
        assertEquals(List.of(), world.getParticles());
    }

    @Test
    void fightingBotDodgesAProjectileThenSitsOutTheNext() throws Exception {
        start();
        Zombie bob = spawn("Bob");
        cmd("fight Bob Alex");
        // The arrow comes from alex's spot, east of Bob along x.
        Projectile arrow = world.spawn(alex.getLocation(), Projectile.class, a -> {});
        bob.setVelocity(new Vector(1, 0, 0));
        hit(arrow, bob, 2);
        // The dodge replaces the eastward velocity with a sideways one. 0.6 / √1.04 ≈ 0.588 is the
        // z part of (0, 0.2, ±1) scaled to length 0.6.
        assertEquals(0, bob.getVelocity().getX(), 1e-9);
        assertEquals(0.6 / Math.sqrt(1.04), Math.abs(bob.getVelocity().getZ()), 1e-9);

        bob.setVelocity(new Vector(1, 0, 0));
        // No ticks pass between these hits. The arrow straight after a dodge is skipped, the melee
        // hit never dodges, and the next arrow dodges again.
        hit(arrow, bob, 2);
        hit(alex, bob, 2);
        assertEquals(1, bob.getVelocity().getX(), "no dodge right after one, nor from a melee hit");
        hit(arrow, bob, 2);
        assertEquals(0, bob.getVelocity().getX(), 1e-9);
    }

    @Test
    void deathDropsStorageAndAnnouncesIt() throws Exception {
        start();
        Zombie bob = spawn("Bob");
        fire(new PlayerInteractEntityEvent(steve, bob));
        // Slot 6 is storage, so the bread is dropped as an item entity when the bot dies.
        steve.getOpenInventory().setItem(6, new ItemStack(BREAD));
        steve.closeInventory();
        bob.setKiller(alex);
        bob.setHealth(0);
        List<ItemStack> drops = new ArrayList<>(List.of(new ItemStack(ROTTEN_FLESH), new ItemStack(IRON_HELMET),
                new ItemStack(ZOMBIE_HEAD)));
        EntityDeathEvent death = fire(new EntityDeathEvent(bob, drops, 5));
        // Rotten flesh and the head are removed from the drops and worn gear stays, while
        // experience is set to 0.
        assertEquals(List.of(IRON_HELMET), drops.stream().map(ItemStack::getType).toList());
        assertEquals(0, death.getDroppedExp());
        assertTrue(world.getEntities().stream().anyMatch(e -> e instanceof Item i && i.getItemStack().getType() == BREAD));
        // The death message reaches every online player, and the bot is no longer listed.
        assertEquals("Bob was killed by Alex", lastMessage(steve));
        assertEquals("Bob was killed by Alex", lastMessage(alex));
        assertEquals("[FightBot] No active bots.", cmd("list"));

        // The "left the game" line arrives ten ticks after the death, and two wither spawn sounds
        // play two ticks later.
        server.tick(9);
        assertEquals("Bob was killed by Alex", lastMessage(alex));
        server.tick(1);
        assertEquals("Bob left the game", lastMessage(alex));
        server.tick(1);
        assertEquals(List.of(), world.getSounds());
        server.tick(1);
        assertEquals(List.of(Sound.ENTITY_WITHER_SPAWN, Sound.ENTITY_WITHER_SPAWN), world.getSounds());

        List<ItemStack> again = new ArrayList<>(List.of(new ItemStack(ROTTEN_FLESH)));
        // Once removed, the entity's drops are no longer filtered.
        fire(new EntityDeathEvent(bob, again, 5));
        assertEquals(1, again.size(), "no longer a bot");
    }

    @Test
    void aLeavingPlayerIsDroppedFromEveryBotsTargets() throws Exception {
        start();
        Zombie bob = spawn("Bob");
        Zombie ann = spawn("Ann");
        steve.teleport(new Location(world, 0, 64, 6));
        cmd("fight Bob Alex");
        cmd("fight Ann Alex Steve");
        Zombie cat = spawn("Cat");
        cmd("roam Cat");
        // Bob's only target, alex, leaves, so Bob loses his target and his AI. Ann moves on to
        // steve, and the roaming Cat keeps going.
        server.quit(alex);
        assertTrue(cat.hasAI(), "a roaming bot keeps going");
        assertNull(bob.getTarget());
        assertFalse(bob.hasAI());
        server.tick(21);
        assertNull(bob.getTarget());
        assertSame(steve, ann.getTarget());
    }

    @Test
    void nameTagHidesWhileInvisible() throws Exception {
        start();
        Zombie bob = spawn("Bob");
        bob.addPotionEffect(new PotionEffect(PotionEffectType.INVISIBILITY, 200, 0));
        // Within five ticks the name tag follows the invisibility effect, hidden while it lasts
        // and shown once it is gone.
        server.tick(5);
        assertFalse(bob.isCustomNameVisible());
        bob.removePotionEffect(PotionEffectType.INVISIBILITY);
        server.tick(5);
        assertTrue(bob.isCustomNameVisible());
    }
}
