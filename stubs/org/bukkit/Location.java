// Stand-in for the Paper server API, so FightBot builds and runs without a server; not the real class.
package org.bukkit;

import org.bukkit.block.Block;
import org.bukkit.util.Vector;

/**
 * Holds only a world and x, y and z, with no yaw or pitch, which the Paper Location carries and
 * copies in clone.
 */
public class Location {
    private World world;
    private double x, y, z;

    public Location(World world, double x, double y, double z) {
        this.world = world; this.x = x; this.y = y; this.z = z;
    }

    public World getWorld() { return world; }
    public void setWorld(World world) { this.world = world; }
    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }

    public Location add(double dx, double dy, double dz) {
        x += dx; y += dy; z += dz;
        return this;
    }

    public double distanceSquared(Location o) {
        if (o.world != world) throw new IllegalArgumentException("Locations in different worlds");
        return (x - o.x) * (x - o.x) + (y - o.y) * (y - o.y) + (z - o.z) * (z - o.z);
    }

    public Vector toVector() { return new Vector(x, y, z); }

    public Block getBlock() {
        return world.getBlockAt((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    @Override
    public Location clone() { return new Location(world, x, y, z); }
}
