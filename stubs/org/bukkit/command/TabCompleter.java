// Stand-in for the Paper server API, so FightBot builds and runs without a server; not the real class.
package org.bukkit.command;

import java.util.List;

public interface TabCompleter {
    List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args);
}
