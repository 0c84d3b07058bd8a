// Stand-in for the Paper server API, so FightBot builds and runs without a server; not the real class.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.util.Vector;

/** Keeps what it is given; nothing moves by itself. */
public class Entity {
    private final UUID uuid = UUID.randomUUID();
    private Location location;
    private Vector velocity = new Vector(0, 0, 0);
    private String customName;
    private boolean customNameVisible;
    private boolean removed;

    public UUID getUniqueId() { return uuid; }
    public Location getLocation() { return location.clone(); }
    public World getWorld() { return location.getWorld(); }
    public boolean teleport(Location loc) { location = loc.clone(); return true; }
    public Vector getVelocity() { return velocity.clone(); }
    public void setVelocity(Vector velocity) { this.velocity = velocity.clone(); }

    public String getCustomName() { return customName; }
    public void setCustomName(String name) { customName = name; }
    public boolean isCustomNameVisible() { return customNameVisible; }
    public void setCustomNameVisible(boolean visible) { customNameVisible = visible; }
    /**
     * Persistence and gravity are ignored here; Bukkit stores both.
     */
    public void setPersistent(boolean persistent) {}
    public void setGravity(boolean gravity) {}

    public void remove() { removed = true; }
    public boolean isDead() { return removed; }
    public boolean isValid() { return !isDead(); }
}
