// Stand-in for the Paper server API, so FightBot builds and runs without a server; not the real class.
package org.bukkit.entity;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;

public class HumanEntity extends LivingEntity {
    private GameMode gameMode = GameMode.SURVIVAL;
    private Inventory openInventory;

    public GameMode getGameMode() { return gameMode; }
    public void setGameMode(GameMode mode) { gameMode = mode; }

    public void openInventory(Inventory inventory) { openInventory = inventory; }
    /**
     * Null once closed here; Bukkit returns the player's own inventory view instead.
     */
    public Inventory getOpenInventory() { return openInventory; }

    /** Fires InventoryCloseEvent, as the game does when the screen is closed. */
    public void closeInventory() {
        Bukkit.getPluginManager().callEvent(new InventoryCloseEvent(this));
        openInventory = null;
    }
}
