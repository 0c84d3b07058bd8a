// Stand-in for the Paper server API, so FightBot builds and runs without a server; not the real class.
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

/** Blocks by whole coordinates (AIR unless set); records what it spawned, dropped and played. */
public class World {
    private final Map<List<Integer>, Block> blocks = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private final List<Particle> particles = new ArrayList<>();
    private final List<Sound> sounds = new ArrayList<>();

    public Block getBlockAt(int x, int y, int z) {
        return blocks.computeIfAbsent(List.of(x, y, z), k -> new Block());
    }

    public <T extends Entity> T spawn(Location loc, Class<T> type, Consumer<? super T> init) {
        try {
            T entity = type.getDeclaredConstructor().newInstance();
            entity.teleport(loc);
            init.accept(entity);
            entities.add(entity);
            return entity;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * The item lands exactly at the given location in this stub, while Paper scatters a naturally
     * dropped item by a small random offset.
     */
    public Item dropItemNaturally(Location loc, ItemStack stack) {
        Item item = new Item(stack);
        item.teleport(loc);
        entities.add(item);
        return item;
    }

    /**
     * Records only the particle type, ignoring the location, count, offsets and extra, unlike
     * Paper, which shows the particles to nearby players.
     */
    public void spawnParticle(Particle particle, Location loc, int count,
                              double offsetX, double offsetY, double offsetZ, double extra) {
        particles.add(particle);
    }

    public void playSound(Location loc, Sound sound, float volume, float pitch) { sounds.add(sound); }

    public List<Entity> getEntities() { return entities; }
    public List<Particle> getParticles() { return particles; }
    public List<Sound> getSounds() { return sounds; }
}
