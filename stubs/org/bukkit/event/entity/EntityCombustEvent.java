// Stand-in for the Paper server API, so FightBot builds and runs without a server; not the real class.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;

public class EntityCombustEvent extends EntityEvent {
    public EntityCombustEvent(Entity combustee) { super(combustee); }
}
