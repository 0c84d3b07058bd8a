// Stand-in for the Paper server API, so FightBot builds and runs without a server; not the real class.
package org.bukkit.block;

import org.bukkit.Material;
import org.bukkit.block.data.BlockData;

public class Block {
    private BlockData data = Material.AIR.createBlockData();

    public Material getType() { return data.getMaterial(); }
    public void setType(Material type) { data = type.createBlockData(); }

    /** A copy, which takes effect through setBlockData. */
    public BlockData getBlockData() { return data.clone(); }
    public void setBlockData(BlockData data) { this.data = data.clone(); }
}
