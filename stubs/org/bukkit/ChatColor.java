// Stand-in for the Paper server API, so FightBot builds and runs without a server; not the real class.
package org.bukkit;

public enum ChatColor {
    GRAY('7'), RED('c'), GREEN('a'), YELLOW('e'), WHITE('f'), RESET('r');

    private final char code;

    ChatColor(char code) { this.code = code; }

    @Override
    public String toString() { return "\u00a7" + code; }
}
