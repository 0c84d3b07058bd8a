// Stand-in for the Paper server API, so FightBot builds and runs without a server; not the real class.
package org.bukkit.block.data;

import org.bukkit.Material;

public class Openable extends BlockData {
    private boolean open;

    public Openable(Material material) { super(material); }

    public boolean isOpen() { return open; }
    public void setOpen(boolean open) { this.open = open; }
}
