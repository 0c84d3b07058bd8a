// Stand-in for the Paper server API, so FightBot builds and runs without a server; not the real class.
package org.bukkit.util;

/** The operations change this vector and return it; clone() copies. */
public class Vector {
    /**
     * No equals or hashCode here, so vectors compare by identity, unlike Bukkit's.
     */
    private double x, y, z;

    public Vector(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }

    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public Vector setY(double y) { this.y = y; return this; }

    public Vector add(Vector v) { x += v.x; y += v.y; z += v.z; return this; }
    public Vector subtract(Vector v) { x -= v.x; y -= v.y; z -= v.z; return this; }
    public Vector multiply(double m) { x *= m; y *= m; z *= m; return this; }
    public Vector normalize() { return multiply(1 / Math.sqrt(x * x + y * y + z * z)); }

    @Override
    public Vector clone() { return new Vector(x, y, z); }
}
