// Stand-in for the Paper server API, so FightBot builds and runs without a server; not the real class.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;

public class EntityDropItemEvent extends EntityEvent {
    private final Item drop;

    public EntityDropItemEvent(Entity entity, Item drop) { super(entity); this.drop = drop; }

    public Item getItemDrop() { return drop; }
}
