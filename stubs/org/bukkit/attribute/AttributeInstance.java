// Stand-in for the Paper server API, so FightBot builds and runs without a server; not the real class.
package org.bukkit.attribute;

public class AttributeInstance {
    /**
     * Base starts at 0 here, not at the attribute's default as in Bukkit.
     */
    private double base;

    public void setBaseValue(double base) { this.base = base; }
    public double getValue() { return base; }
}
