// Stand-in for the Paper server API, so FightBot builds and runs without a server; not the real class.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

/** The server console: it has every permission. */
public class ConsoleCommandSender implements CommandSender {
    private final List<String> messages = new ArrayList<>();

    @Override public void sendMessage(String message) { messages.add(message); }
    /**
     * Always true here; in Bukkit a permission whose default is false is denied to the console.
     */
    @Override public boolean hasPermission(String permission) { return true; }
    public List<String> getMessages() { return messages; }
}
