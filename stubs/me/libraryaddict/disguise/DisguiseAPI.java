// Stand-in for the LibsDisguises plug-in, so FightBot builds and runs without it; not the real class.
package me.libraryaddict.disguise;

import java.util.Map;
import java.util.WeakHashMap;

import me.libraryaddict.disguise.disguisetypes.PlayerDisguise;
import org.bukkit.entity.Entity;

/** Keeps which disguise each entity wears. */
public final class DisguiseAPI {
    private static final Map<Entity, PlayerDisguise> disguises = new WeakHashMap<>();

    private DisguiseAPI() {}

    public static void disguiseToAll(Entity entity, PlayerDisguise disguise) { disguises.put(entity, disguise); }
    public static void undisguiseToAll(Entity entity) { disguises.remove(entity); }
    public static PlayerDisguise getDisguise(Entity entity) { return disguises.get(entity); }
}
