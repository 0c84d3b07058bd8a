// Stand-in for the LibsDisguises plug-in, so FightBot builds and runs without it; not the real class.
package me.libraryaddict.disguise.disguisetypes;

/** Makes an entity look like a player of this name. */
public class PlayerDisguise {
    private final String name;

    public PlayerDisguise(String name) { this.name = name; }

    public String getName() { return name; }
}
