// Stand-in for the Paper server API, so FightBot builds and runs without a server; not the real class.
package org.bukkit.command;

import java.util.List;

/** A command from plugin.yml, handed to the executor and tab completer the plug-in sets. */
public class PluginCommand extends Command {
    private CommandExecutor executor;
    private TabCompleter completer;

    public void setExecutor(CommandExecutor executor) { this.executor = executor; }
    public void setTabCompleter(TabCompleter completer) { this.completer = completer; }

    /**
     * Unlike Bukkit, there is no permission check and no usage message when the executor returns
     * false.
     */
    public boolean execute(CommandSender sender, String label, String[] args) {
        return executor.onCommand(sender, this, label, args);
    }

    public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
        return completer.onTabComplete(sender, this, alias, args);
    }
}
