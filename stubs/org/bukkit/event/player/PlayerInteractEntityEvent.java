// Stand-in for the Paper server API, so FightBot builds and runs without a server; not the real class.
package org.bukkit.event.player;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;

public class PlayerInteractEntityEvent extends PlayerEvent {
    private final Entity clicked;

    public PlayerInteractEntityEvent(Player who, Entity clicked) { super(who); this.clicked = clicked; }

    public Entity getRightClicked() { return clicked; }
}
