/*
 * Handles the /fightbot command and its tab completion by turning text arguments into calls on a
 * shared FightBotManager, which holds all bots and groups. onCommand checks the fightbot.use
 * permission and then switches on the first argument to a subcommand such as spawn, fight, group,
 * roam or tp. Each subcommand checks its argument count, resolves online players or coordinates,
 * and sends the manager's result back to the sender as a chat line. The manager answers with null
 * or an error text, a count, or a boolean, and each branch turns that into a green or red message.
 * onTabComplete follows the same argument positions, so its suggestions match what onCommand will
 * parse.
 */
package com.example.fightbot;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

/**
 * Acts as both executor and tab completer, and keeps no state of its own besides the manager
 * reference, so every call reads the current bot and group data.
 */
public class FightBotCommand implements CommandExecutor, TabCompleter {

    /**
     * Chat prefix put in front of the replies sent from onCommand; the indented lines in the usage
     * listings and the group list are sent without it.
     */
    private static final String P = FightBotManager.PREFIX;
    /**
     * All bot and group reads and changes go through this manager, and the class keeps no other
     * state between calls.
     */
    private final FightBotManager manager;

    public FightBotCommand(FightBotManager manager) {
        this.manager = manager;
    }

    /**
     * Every path returns true, including usage and error replies, so Bukkit never falls back to
     * printing the command's usage text from the plugin description; all feedback comes from the
     * messages built here.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // The permission check runs first, so a sender without fightbot.use gets no usage lines
        // and no bot names.
        if (!sender.hasPermission("fightbot.use")) {
            sender.sendMessage(P + ChatColor.RED + "No permission.");
            return true;
        }
        if (args.length == 0) { sendUsage(sender); return true; }

        // The subcommand is matched case-insensitively, and an unknown one falls through to the
        // default branch, which prints the general usage.
        switch (args[0].toLowerCase()) {

            case "spawn" -> {
                // Spawning uses the sender's own location, so only a player can spawn; the console
                // and command blocks are refused here.
                if (!(sender instanceof Player p)) {
                    sender.sendMessage(P + ChatColor.RED + "Players only.");
                    return true;
                }
                if (args.length < 2) {
                    sender.sendMessage(P + ChatColor.YELLOW + "Usage: /fightbot spawn <name|--random> [count]");
                    return true;
                }

                if (args[1].equalsIgnoreCase("--random")) {
                    // parseCount clamps the count to 1..50 and falls back to 1 on bad input, so
                    // "--random 200" spawns at most 50 bots and "--random x" spawns one.
                    int count = args.length >= 3 ? parseCount(args[2]) : 1;
                    List<String> spawned = new ArrayList<>();

                    String err = null;
                    // Each pass draws a new name from randomName and spawns at the same player
                    // location. A failed spawn is skipped, not retried, so fewer than count bots
                    // can appear. err is overwritten on every pass and holds only the newest
                    // result.
                    for (int i = 0; i < count; i++) {
                        String rndName = manager.randomName();
                        err = manager.spawnBot(rndName, p.getLocation());
                        if (err == null) spawned.add(rndName);
                    }

                    // When every attempt failed the sender gets the last error from spawnBot.
                    if (!spawned.isEmpty())
                        sender.sendMessage(P + ChatColor.GREEN + "Spawned: "
                                + ChatColor.WHITE + String.join(", ", spawned));
                    else sender.sendMessage(P + ChatColor.RED + err);

                } else {
                    // Named spawn uses args[1] as given; spawnBot returns null on success or an
                    // error text, which is shown in red.
                    String err = manager.spawnBot(args[1], p.getLocation());
                    if (err != null) sender.sendMessage(P + ChatColor.RED + err);
                    else sender.sendMessage(P + ChatColor.GREEN + "Spawned "
                            + ChatColor.WHITE + args[1] + ChatColor.GRAY
                            + ". Right-click in Creative to equip.");
                }
            }

            case "fight" -> {
                // Every fight form needs a selector and at least one more word, so "/fightbot
                // fight bob" gets the usage line.
                if (args.length < 3) {
                    sender.sendMessage(P + ChatColor.YELLOW +
                            "Usage: /fightbot fight <bot|--all|--group <groups...>> <player...>");
                    return true;
                }

                // In --group mode args[2] is a group. When args[3] names a group too, the two
                // groups fight each other; otherwise the names from args[3] on are players that
                // the first group's bots fight. The first group is checked before anything changes.
                if (args[1].equalsIgnoreCase("--group")) {
                    // --group needs both args[2] and args[3], because args[3] is either the second
                    // group or the first player.
                    if (args.length < 4) {
                        sender.sendMessage(P + ChatColor.YELLOW +
                                "Usage: /fightbot fight --group <groupA> <groupB|player...>");
                        return true;
                    }
                    String groupA = args[2];
                    String groupB = args[3];
                    if (!manager.groupExists(groupA)) {
                        sender.sendMessage(P + ChatColor.RED + "No group '" + groupA + "'.");
                        return true;
                    }
                    // args[3] is tested only as a group name. When it is not one, parsing starts
                    // at index 3, so args[3] becomes the first player. Example: "/fightbot fight
                    // --group red alex sam" sends group red against alex and sam.
                    if (!manager.groupExists(groupB)) {
                        List<Player> targets = parsePlayers(sender, args, 3);
                        if (targets.isEmpty()) {
                            sender.sendMessage(P + ChatColor.RED + "No valid targets.");
                            return true;
                        }
                        // List.of wraps the single group in a one-element list, and the count the
                        // manager returns is printed as it is.
                        int count = manager.setTargetGroups(List.of(groupA), targets);
                        sender.sendMessage(P + ChatColor.GREEN + count
                                + " bots fighting: " + ChatColor.WHITE + targetNames(targets));
                        return true;
                    }
                    // In the group-against-group case, any words after args[3] are ignored.
                    int started = manager.setGroupVsGroup(groupA, groupB);
                    sender.sendMessage(P + ChatColor.GREEN + started + " bots engaged — "
                            + ChatColor.WHITE + groupA + ChatColor.GREEN
                            + " vs " + ChatColor.WHITE + groupB);

                } else if (args[1].equalsIgnoreCase("--all")) {
                    // --all treats every word from args[2] on as a player. parsePlayers reports
                    // each name that is not online and drops it, and the command stops only when
                    // no player is left.
                    List<Player> targets = parsePlayers(sender, args, 2);
                    if (targets.isEmpty()) {
                        sender.sendMessage(P + ChatColor.RED + "No valid targets.");
                        return true;
                    }
                    int count = manager.setTargetAll(targets);
                    sender.sendMessage(P + ChatColor.GREEN + count
                            + " bots fighting: " + ChatColor.WHITE + targetNames(targets));

                } else {
                    List<Player> targets = parsePlayers(sender, args, 2);
                    if (targets.isEmpty()) {
                        sender.sendMessage(P + ChatColor.RED + "No valid targets.");
                        return true;
                    }
                    // Single-bot mode: args[1] is the bot name, and the manager's error text, if
                    // any, replaces the success line.
                    String err = manager.setTarget(args[1], targets);
                    if (err != null) sender.sendMessage(P + ChatColor.RED + err);
                    else sender.sendMessage(P + ChatColor.WHITE + args[1]
                            + ChatColor.GREEN + " fighting: " + ChatColor.WHITE + targetNames(targets));
                }
            }

            case "stop" -> {
                if (args.length < 2) {
                    sender.sendMessage(P + ChatColor.YELLOW + "Usage: /fightbot stop <bot|--all>");
                    return true;
                }
                if (args[1].equalsIgnoreCase("--all")) {
                    // The result of each stopFighting call is discarded, so the reply is the same
                    // whether zero or many bots existed.
                    manager.getBotNames()
                            .forEach(manager::stopFighting);
                    sender.sendMessage(P + ChatColor.YELLOW + "All bots stopped.");
                } else {
                    boolean ok = manager.stopFighting(args[1]);
                    sender.sendMessage(ok
                            ? P + ChatColor.YELLOW + args[1] + " stopped."
                            : P + ChatColor.RED + "No bot '" + args[1] + "'.");
                }
            }

            case "remove" -> {
                if (args.length < 2) {
                    sender.sendMessage(P + ChatColor.YELLOW + "Usage: /fightbot remove <bot|--all>");
                    return true;
                }
                if (args[1].equalsIgnoreCase("--all")) {
                    // The count is read before removeAll, so the reply gives how many names were
                    // listed just before removal.
                    int c = manager.getBotNames().size();
                    manager.removeAll();
                    sender.sendMessage(P + ChatColor.GREEN + "Removed " + c + " bots.");
                } else {
                    boolean ok = manager.removeBot(args[1]);
                    sender.sendMessage(ok
                            ? P + ChatColor.GREEN + "Removed " + args[1] + "."
                            : P + ChatColor.RED   + "No bot '" + args[1] + "'.");
                }
            }

            case "list" -> {
                // An empty list gets a gray note; otherwise the names are joined with commas in
                // the order getBotNames returns them.
                List<String> names = manager.getBotNames();
                sender.sendMessage(names.isEmpty()
                        ? P + ChatColor.GRAY + "No active bots."
                        : P + ChatColor.WHITE + "Bots (" + names.size() + "): "
                          + ChatColor.YELLOW + String.join(", ", names));
            }

            case "edit" -> {
                if (args.length < 3) {
                    sender.sendMessage(P + ChatColor.YELLOW +
                            "Usage: /fightbot edit <bot> <clone|change> <value>");
                    return true;
                }
                switch (args[2].toLowerCase()) {
                    case "clone" -> {
                        // The clone name is args[3] when it is present and not "--random" in any
                        // case; otherwise it is a random name, so "edit bob clone" and "edit bob
                        // clone --random" do the same thing.
                        String newName = (args.length >= 4 && !args[3].equalsIgnoreCase("--random"))
                                ? args[3] : manager.randomName();
                        String err = manager.cloneBot(args[1], newName);
                        if (err != null) sender.sendMessage(P + ChatColor.RED + err);
                        else sender.sendMessage(P + ChatColor.GREEN + "Cloned "
                                + ChatColor.WHITE + args[1]
                                + ChatColor.GREEN + " → "
                                + ChatColor.WHITE + newName);
                    }
                    case "change" -> {
                        if (args.length < 4) {
                            sender.sendMessage(P + ChatColor.YELLOW +
                                    "Usage: /fightbot edit <bot> change <new name>");
                            return true;
                        }
                        // renameBot takes the current name first and the new name second; the
                        // reply repeats both from args.
                        String err = manager.renameBot(args[1], args[3]);
                        if (err != null) sender.sendMessage(P + ChatColor.RED + err);
                        else sender.sendMessage(P + ChatColor.GREEN + "Renamed "
                                + ChatColor.WHITE + args[1]
                                + ChatColor.GREEN + " → "
                                + ChatColor.WHITE + args[3]);
                    }
                    default -> sender.sendMessage(P + ChatColor.YELLOW +
                            "Usage: /fightbot edit <bot> <clone|change> <value>");
                }
            }

            case "group" -> {
                // "group" with no action prints the group usage instead of the general one.
                if (args.length < 2) { sendGroupUsage(sender); return true; }
                switch (args[1].toLowerCase()) {
                    case "create" -> {
                        if (args.length < 3) {
                            sender.sendMessage(P + ChatColor.YELLOW +
                                    "Usage: /fightbot group create <name>");
                            return true;
                        }
                        String err = manager.createGroup(args[2]);
                        if (err != null) sender.sendMessage(P + ChatColor.RED + err);
                        else sender.sendMessage(P + ChatColor.GREEN + "Group "
                                + ChatColor.WHITE + args[2]
                                + ChatColor.GREEN + " created.");
                    }
                    case "add" -> {
                        if (args.length < 4) {
                            sender.sendMessage(P + ChatColor.YELLOW +
                                    "Usage: /fightbot group add <group> <bot>");
                            return true;
                        }
                        // The order is reversed for the manager: the command reads the group and
                        // then the bot, but addToGroup takes the bot (args[3]) first and the group
                        // (args[2]) second.
                        String err = manager.addToGroup(args[3], args[2]);
                        if (err != null) sender.sendMessage(P + ChatColor.RED + err);
                        else sender.sendMessage(P + ChatColor.GREEN + "Added "
                                + ChatColor.WHITE + args[3]
                                + ChatColor.GREEN + " to "
                                + ChatColor.WHITE + args[2]);
                    }
                    case "list" -> {
                        var groups = manager.getGroups();
                        if (groups.isEmpty()) {
                            sender.sendMessage(P + ChatColor.GRAY + "No groups.");
                            return true;
                        }
                        sender.sendMessage(P + ChatColor.WHITE + "Groups:");
                        // Members of each group are fetched through getGroupMembers by key instead
                        // of being read from the map value. Each group gets its own indented line,
                        // without the prefix, showing its member count.
                        groups.forEach((k, v) -> {
                            var members = manager.getGroupMembers(k);
                            sender.sendMessage(ChatColor.YELLOW + "  " + k
                                    + ChatColor.GRAY + " (" + members.size() + "): "
                                    + ChatColor.WHITE + String.join(", ", members));
                        });
                    }
                    case "edit" -> {
                        // Group edit layout: args[2] is the group, args[3] the action and args[4]
                        // its value, so with fewer than four words no action is named.
                        if (args.length < 4) { sendGroupUsage(sender); return true; }
                        switch (args[3].toLowerCase()) {
                            case "remove" -> {
                                if (args.length < 5) {
                                    sender.sendMessage(P + ChatColor.YELLOW +
                                            "Usage: /fightbot group edit <group> remove <bot>");
                                    return true;
                                }
                                // Same reversed order as group add: removeFromGroup takes the bot
                                // (args[4]) before the group (args[2]).
                                String err = manager.removeFromGroup(args[4], args[2]);
                                if (err != null) sender.sendMessage(P + ChatColor.RED + err);
                                else sender.sendMessage(P + ChatColor.GREEN + "Removed "
                                        + ChatColor.WHITE + args[4]
                                        + ChatColor.GREEN + " from "
                                        + ChatColor.WHITE + args[2]);
                            }
                            case "change" -> {
                                if (args.length < 5) {
                                    sender.sendMessage(P + ChatColor.YELLOW +
                                            "Usage: /fightbot group edit <group> change <new name>");
                                    return true;
                                }
                                // renameGroup takes the old name and then the new one, in the same
                                // order as the command words.
                                String err = manager.renameGroup(args[2], args[4]);
                                if (err != null) sender.sendMessage(P + ChatColor.RED + err);
                                else sender.sendMessage(P + ChatColor.GREEN + "Renamed group "
                                        + ChatColor.WHITE + args[2]
                                        + ChatColor.GREEN + " → "
                                        + ChatColor.WHITE + args[4]);
                            }
                            default -> sendGroupUsage(sender);
                        }
                    }
                    case "remove" -> {
                        if (args.length < 3) {
                            sender.sendMessage(P + ChatColor.YELLOW +
                                    "Usage: /fightbot group remove <group>");
                            return true;
                        }
                        // deleteGroup reports success as a boolean, and false is shown as a
                        // missing group.
                        boolean ok = manager.deleteGroup(args[2]);
                        sender.sendMessage(ok
                                ? P + ChatColor.GREEN + "Removed group " + ChatColor.WHITE + args[2]
                                : P + ChatColor.RED   + "No group '" + args[2] + "'.");
                    }
                    default -> sendGroupUsage(sender);
                }
            }

            case "roam" -> {
                if (args.length < 2) {
                    sender.sendMessage(P + ChatColor.YELLOW +
                            "Usage: /fightbot roam <bot|--all|--group <group>>");
                    return true;
                }
                if (args[1].equalsIgnoreCase("--all")) {
                    // roamAll returns how many bots were switched to roaming.
                    int count = manager.roamAll();
                    sender.sendMessage(P + ChatColor.GREEN + count
                            + " bots are now roaming. They will retaliate if hit.");
                } else if (args[1].equalsIgnoreCase("--group")) {
                    if (args.length < 3) {
                        sender.sendMessage(P + ChatColor.YELLOW +
                                "Usage: /fightbot roam --group <group>");
                        return true;
                    }
                    // roamGroup uses -1 to mean "not found", which is different from 0; a 0 result
                    // is printed as a normal count of zero bots.
                    int count = manager.roamGroup(args[2]);
                    if (count == -1)
                        sender.sendMessage(P + ChatColor.RED + "No group '" + args[2] + "'.");
                    else
                        sender.sendMessage(P + ChatColor.GREEN + count
                                + " bots in " + ChatColor.WHITE + args[2]
                                + ChatColor.GREEN + " are now roaming. They will retaliate if hit.");
                } else {
                    // roamBot returns null on success or an error text.
                    String err = manager.roamBot(args[1]);
                    if (err != null) sender.sendMessage(P + ChatColor.RED + err);
                    else sender.sendMessage(P + ChatColor.WHITE + args[1]
                            + ChatColor.GREEN + " is now roaming. It will retaliate if hit.");
                }
            }

            case "tp" -> {
                // Every tp form needs a selector plus at least one destination word, so three
                // words is the minimum.
                if (args.length < 3) { sendTpUsage(sender); return true; }

                // ── --all
                if (args[1].equalsIgnoreCase("--all")) {
                    // Coordinates are used only when there are at least three values after the
                    // flag and all three parse as doubles. Otherwise args[2] is treated as a
                    // player name.
                    if (args.length >= 5 && isDouble(args[2]) && isDouble(args[3]) && isDouble(args[4])) {
                        double x = Double.parseDouble(args[2]);
                        double y = Double.parseDouble(args[3]);
                        double z = Double.parseDouble(args[4]);
                        // The world comes from the sender when it is a player. The console and
                        // other senders get the first entry of Bukkit.getWorlds(), because bare
                        // coordinates carry no world.
                        World world = sender instanceof Player sp ? sp.getWorld() : Bukkit.getWorlds().get(0);
                        Location dest = new Location(world, x, y, z);
                        // teleportAllBots returns how many bots were moved. The reply shows the
                        // parsed doubles, so "10 64 -5" is printed as 10.0, 64.0, -5.0.
                        int count = manager.teleportAllBots(dest);
                        sender.sendMessage(P + ChatColor.GREEN + count
                                + " bots teleported to " + x + ", " + y + ", " + z);
                    } else {
                        // getPlayerExact needs the full name, so a partial name such as "ale" for
                        // "alex" is reported as not online.
                        Player dest = Bukkit.getPlayerExact(args[2]);
                        if (dest == null) {
                            sender.sendMessage(P + ChatColor.RED + "Player '" + args[2] + "' not online.");
                            return true;
                        }
                        int count = manager.teleportAllBots(dest.getLocation());
                        sender.sendMessage(P + ChatColor.GREEN + count
                                + " bots teleported to " + ChatColor.WHITE + dest.getName());
                    }

                // ── --group
                } else if (args[1].equalsIgnoreCase("--group")) {
                    // --group needs the group in args[2] and a destination starting at args[3].
                    if (args.length < 4) { sendTpUsage(sender); return true; }
                    String groupName = args[2];

                    // Same rule as the --all branch, shifted by one because args[2] holds the
                    // group name. Six or more arguments with numeric args[3] to args[5] mean x y z,
                    // and anything else means a player name in args[3].
                    if (args.length >= 6 && isDouble(args[3]) && isDouble(args[4]) && isDouble(args[5])) {
                        double x = Double.parseDouble(args[3]);
                        double y = Double.parseDouble(args[4]);
                        double z = Double.parseDouble(args[5]);
                        World world = sender instanceof Player sp ? sp.getWorld() : Bukkit.getWorlds().get(0);
                        Location dest = new Location(world, x, y, z);
                        // teleportGroupBots returns a negative number when the group does not
                        // exist; zero or more is a normal count.
                        int count = manager.teleportGroupBots(groupName, dest);
                        if (count < 0) sender.sendMessage(P + ChatColor.RED + "No group '" + groupName + "'.");
                        else sender.sendMessage(P + ChatColor.GREEN + count
                                + " bots teleported to " + x + ", " + y + ", " + z);
                    } else {
                        // The player lookup runs before the group is checked, so when the group is
                        // missing and the player is offline, the sender sees only the player
                        // error.
                        Player dest = Bukkit.getPlayerExact(args[3]);
                        if (dest == null) {
                            sender.sendMessage(P + ChatColor.RED + "Player '" + args[3] + "' not online.");
                            return true;
                        }
                        int count = manager.teleportGroupBots(groupName, dest.getLocation());
                        if (count < 0) sender.sendMessage(P + ChatColor.RED + "No group '" + groupName + "'.");
                        else sender.sendMessage(P + ChatColor.GREEN + count
                                + " bots teleported to " + ChatColor.WHITE + dest.getName());
                    }

                // ── single bot
                } else {
                    String botName = args[1];

                    // A bot name followed by three numbers is read as coordinates. Otherwise
                    // args[2] is looked up as a player, so "/fightbot tp bob 10" searches for a
                    // player named "10".
                    if (args.length >= 5 && isDouble(args[2]) && isDouble(args[3]) && isDouble(args[4])) {
                        double x = Double.parseDouble(args[2]);
                        double y = Double.parseDouble(args[3]);
                        double z = Double.parseDouble(args[4]);
                        World world = sender instanceof Player sp ? sp.getWorld() : Bukkit.getWorlds().get(0);
                        Location dest = new Location(world, x, y, z);
                        // teleportBot returns null on success or an error text, which is shown in
                        // place of the success line.
                        String err = manager.teleportBot(botName, dest);
                        if (err != null) sender.sendMessage(P + ChatColor.RED + err);
                        else sender.sendMessage(P + ChatColor.GREEN + botName
                                + " teleported to " + x + ", " + y + ", " + z);
                    } else {
                        Player dest = Bukkit.getPlayerExact(args[2]);
                        if (dest == null) {
                            sender.sendMessage(P + ChatColor.RED + "Player '" + args[2] + "' not online.");
                            return true;
                        }
                        String err = manager.teleportBot(botName, dest.getLocation());
                        if (err != null) sender.sendMessage(P + ChatColor.RED + err);
                        else sender.sendMessage(P + ChatColor.GREEN + botName
                                + " teleported to " + ChatColor.WHITE + dest.getName());
                    }
                }
            }

            // Any unknown subcommand lands here.
            default -> sendUsage(sender);
        }
        return true;
    }

    /**
     * Suggestions depend on how many words have been typed. The last word, which may be empty, is
     * the prefix being completed, and only entries that start with it are returned.
     */
    @Override
    public List<String> onTabComplete(CommandSender sender, Command cmd, String label, String[] args) {
        List<String> list = new ArrayList<>();
        if (!sender.hasPermission("fightbot.use")) return list;
        // cur is lowercased once here. suggest, suggestBots and suggestPlayers lowercase each
        // candidate before comparing, so their matching ignores case.
        String cur = args.length > 0 ? args[args.length - 1].toLowerCase() : "";

        if (args.length == 1) {
            suggest(list, cur, "spawn", "fight", "stop", "remove",
                             "list", "edit", "group", "roam", "tp");

        } else if (args.length == 2) {
            switch (args[0].toLowerCase()) {
                case "spawn"      -> suggest(list, cur, "--random");
                // Flags and bot names are offered together at the selector position, because
                // onCommand treats any word that is not a flag as a bot name.
                case "fight"      -> { suggest(list, cur, "--all", "--group"); suggestBots(list, cur); }
                case "stop", "remove" -> { suggest(list, cur, "--all"); suggestBots(list, cur); }
                case "edit"       -> suggestBots(list, cur);
                case "roam"       -> { suggest(list, cur, "--all", "--group"); suggestBots(list, cur); }
                case "tp"         -> { suggest(list, cur, "--all", "--group"); suggestBots(list, cur); }
                case "group"      -> suggest(list, cur, "create", "add", "list", "edit", "remove");
            }

        } else if (args.length == 3) {
            switch (args[0].toLowerCase()) {
                case "spawn" -> {
                    // The offered counts are only examples; parseCount accepts any number and
                    // clamps it to 1..50.
                    if (args[1].equalsIgnoreCase("--random"))
                        suggest(list, cur, "1", "2", "3", "5", "10", "20");
                }
                case "fight" -> {
                    if (args[1].equalsIgnoreCase("--group")) suggestGroups(list, cur);
                    else suggestPlayers(list, cur);
                }
                case "edit"  -> suggest(list, cur, "clone", "change");
                case "roam"  -> { if (args[1].equalsIgnoreCase("--group")) suggestGroups(list, cur); }
                case "tp" -> {
                    if (args[1].equalsIgnoreCase("--group"))  suggestGroups(list, cur);
                    else suggestPlayers(list, cur);
                }
                case "group" -> {
                    // The edit, remove and add actions all take a group name as their second word,
                    // so each gets group suggestions.
                    if (args[1].equalsIgnoreCase("edit") || args[1].equalsIgnoreCase("remove"))
                        suggestGroups(list, cur);
                    else if (args[1].equalsIgnoreCase("add"))
                        suggestGroups(list, cur);
                }
            }

        } else if (args.length == 4) {
            switch (args[0].toLowerCase()) {
                // For fight, the fourth word is a player in the bot and --all forms; under --group
                // it can be either kind, because onCommand calls groupExists on it when the
                // command runs.
                case "fight" -> {
                    if (args[1].equalsIgnoreCase("--group")) {
                        // second group position — groups and players are both suggested
                        suggestGroups(list, cur);
                        suggestPlayers(list, cur);
                    } else {
                        suggestPlayers(list, cur);
                    }
                }
                case "edit"  -> {
                    // Only clone takes an optional flag; change needs a free-form new name, so
                    // nothing is suggested for it.
                    if (args[2].equalsIgnoreCase("clone"))
                        suggest(list, cur, "--random");
                }
                case "group" -> {
                    // group add reads the bot from args[3], while group edit reads the action from
                    // args[3].
                    if (args[1].equalsIgnoreCase("add")) suggestBots(list, cur);
                    else if (args[1].equalsIgnoreCase("edit"))
                        suggest(list, cur, "remove", "change");
                }
            }

        } else if (args.length >= 5) {
            // From the fifth word on, fight accepts more player names, and group edit remove takes
            // the bot name in args[4].
            if (args[0].equalsIgnoreCase("fight"))
                suggestPlayers(list, cur);
            else if (args[0].equalsIgnoreCase("group")
                    && args[1].equalsIgnoreCase("edit")
                    && args[3].equalsIgnoreCase("remove"))
                suggestBots(list, cur);
        }

        return list;
    }

    // ── Helpers ───────────────────────────────────────────────────────────────

    private List<Player> parsePlayers(CommandSender sender, String[] args, int from) {
        // Resolves every word from index from to the end as an online player. Each name that fails
        // gets its own red message and the others still count. Duplicates are kept, so naming a
        // player twice lists them twice.
        List<Player> out = new ArrayList<>();
        for (int i = from; i < args.length; i++) {
            Player p = Bukkit.getPlayerExact(args[i]);
            if (p != null) out.add(p);
            else sender.sendMessage(P + ChatColor.RED + "Not online: " + args[i]);
        }
        return out;
    }

    private String targetNames(List<Player> players) {
        // Joins the player names for the reply in the order they were given.
        return String.join(", ", players.stream().map(Player::getName).toList());
    }

    private void suggest(List<String> list, String cur, String... opts) {
        // Compares the lowercased option with the lowercased prefix, but adds the option in its
        // original case.
        for (String s : opts) if (s.toLowerCase().startsWith(cur)) list.add(s);
    }

    private void suggestBots(List<String> list, String cur) {
        // Bot names are fetched from the manager on each call, so completions include bots spawned
        // or removed since the last key press.
        manager.getBotNames().stream()
                .filter(n -> n.toLowerCase().startsWith(cur))
                .forEach(list::add);
    }

    private void suggestGroups(List<String> list, String cur) {
        // Each group name is compared with cur as stored, without lowercasing the name, unlike the
        // other helpers.
        manager.getGroups().keySet().stream()
                .filter(n -> n.startsWith(cur))
                .forEach(list::add);
    }

    private void suggestPlayers(List<String> list, String cur) {
        // Names come from all online players and are added in their original case.
        Bukkit.getOnlinePlayers().stream()
                .map(Player::getName)
                .filter(n -> n.toLowerCase().startsWith(cur))
                .forEach(list::add);
    }

    private int parseCount(String s) {
        // Examples: "7" gives 7, "0" or "-3" give 1, "80" gives 50, and "abc" or a number beyond
        // int range throws inside the try and gives 1.
        try { return Math.min(50, Math.max(1, Integer.parseInt(s))); }
        catch (Exception e) { return 1; }
    }

    private void sendTpUsage(CommandSender s) {
        // Lists the six tp forms that onCommand's tp branch accepts.
        s.sendMessage(P + ChatColor.YELLOW + "/fightbot tp <bot> <player>");
        s.sendMessage(P + ChatColor.YELLOW + "/fightbot tp <bot> <x> <y> <z>");
        s.sendMessage(P + ChatColor.YELLOW + "/fightbot tp --group <group> <player>");
        s.sendMessage(P + ChatColor.YELLOW + "/fightbot tp --group <group> <x> <y> <z>");
        s.sendMessage(P + ChatColor.YELLOW + "/fightbot tp --all <player>");
        s.sendMessage(P + ChatColor.YELLOW + "/fightbot tp --all <x> <y> <z>");
    }

    private boolean isDouble(String s) {
        // Accepts anything Double.parseDouble accepts, such as "1e2" or "-0.5", so the tp branches
        // can test all three coordinates before parsing any of them.
        try { Double.parseDouble(s); return true; }
        catch (Exception e) { return false; }
    }

    private void sendUsage(CommandSender s) {
        // Lists the spawn, fight, stop, remove, list, edit and group forms; roam and tp print
        // their own usage lines from their branches.
        s.sendMessage(P + ChatColor.YELLOW + "Commands:");
        s.sendMessage(ChatColor.WHITE + "  /fightbot spawn <name|--random> [count]");
        s.sendMessage(ChatColor.WHITE + "  /fightbot fight <bot|--all|--group <groups...>> <player...>");
        s.sendMessage(ChatColor.WHITE + "  /fightbot stop  <bot|--all>");
        s.sendMessage(ChatColor.WHITE + "  /fightbot remove <bot|--all>");
        s.sendMessage(ChatColor.WHITE + "  /fightbot list");
        s.sendMessage(ChatColor.WHITE + "  /fightbot edit <bot> <clone|change> <value|--random>");
        s.sendMessage(ChatColor.WHITE + "  /fightbot group <create|add|list|edit|remove> ...");
    }

    private void sendGroupUsage(CommandSender s) {
        // Sent when "group" has no action or an unknown one, and when a group edit lacks an action
        // or names an unknown one.
        s.sendMessage(P + ChatColor.YELLOW + "Group commands:");
        s.sendMessage(ChatColor.WHITE + "  /fightbot group create <name>");
        s.sendMessage(ChatColor.WHITE + "  /fightbot group add <group> <bot>");
        s.sendMessage(ChatColor.WHITE + "  /fightbot group list");
        s.sendMessage(ChatColor.WHITE + "  /fightbot group edit <group> remove <bot>");
        s.sendMessage(ChatColor.WHITE + "  /fightbot group edit <group> change <new name>");
        s.sendMessage(ChatColor.WHITE + "  /fightbot group remove <group>");
    }
}
