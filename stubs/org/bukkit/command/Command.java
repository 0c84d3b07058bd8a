// Stand-in for the Paper server API, so FightBot builds and runs without a server; not the real class.
package org.bukkit.command;

public abstract class Command {}
