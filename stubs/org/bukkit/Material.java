// Stand-in for the Paper server API, so FightBot builds and runs without a server; not the real class.
package org.bukkit;

import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.Openable;

public enum Material {
    AIR, CAVE_AIR, STONE, COBBLESTONE, LAVA, WATER,
    OAK_DOOR, IRON_DOOR, OAK_FENCE_GATE, OAK_TRAPDOOR,
    ROTTEN_FLESH, ZOMBIE_HEAD, IRON_HELMET, IRON_CHESTPLATE, IRON_SWORD, SHIELD, BREAD;

    /** Doors, fence gates and trapdoors get Openable data. */
    public BlockData createBlockData() {
        return name().matches(".*_(DOOR|FENCE_GATE|TRAPDOOR)") ? new Openable(this) : new BlockData(this);
    }
}
