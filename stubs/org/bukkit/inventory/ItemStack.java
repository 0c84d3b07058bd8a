// Stand-in for the Paper server API, so FightBot builds and runs without a server; not the real class.
package org.bukkit.inventory;

import org.bukkit.Material;

public class ItemStack implements Cloneable {
    private final Material type;

    public ItemStack(Material type) { this.type = type; }

    public Material getType() { return type; }

    @Override
    public ItemStack clone() { return new ItemStack(type); }
}
