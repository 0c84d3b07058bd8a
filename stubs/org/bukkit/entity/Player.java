// Stand-in for the Paper server API, so FightBot builds and runs without a server; not the real class.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;

/** Every permission, fightbot.use among them, defaults to op here. */
public class Player extends HumanEntity implements CommandSender {
    private final String name;
    private final boolean op;
    private final List<String> messages = new ArrayList<>();

    public Player(String name, boolean op) { this.name = name; this.op = op; }

    public String getName() { return name; }
    public boolean isOnline() { return Bukkit.getOnlinePlayers().contains(this); }
    /**
     * Bukkit also grants permissions whose default is true to non-ops.
     */
    @Override public boolean hasPermission(String permission) { return op; }
    @Override public void sendMessage(String message) { messages.add(message); }
    public List<String> getMessages() { return messages; }
}
