// Stand-in for the Paper server API, so FightBot builds and runs without a server; not the real class.
package org.bukkit.entity;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/** Health 0 means dead. */
public class LivingEntity extends Entity {
    private final Map<Attribute, AttributeInstance> attributes = new EnumMap<>(Attribute.class);
    private final Set<PotionEffectType> effects = EnumSet.noneOf(PotionEffectType.class);
    private final EntityEquipment equipment = new EntityEquipment();
    private double health = 20;
    private boolean ai = true;
    private Player killer;

    /**
     * Creates a missing attribute on demand in this stub, while Paper returns null for an
     * attribute the entity does not have.
     */
    public AttributeInstance getAttribute(Attribute attribute) {
        return attributes.computeIfAbsent(attribute, a -> new AttributeInstance());
    }

    public double getHealth() { return health; }
    /**
     * Any value is accepted here, while Paper throws IllegalArgumentException for health below
     * zero or above the maximum.
     */
    public void setHealth(double health) { this.health = health; }
    @Override public boolean isDead() { return super.isDead() || health <= 0; }

    public boolean hasAI() { return ai; }
    public void setAI(boolean ai) { this.ai = ai; }
    public void setRemoveWhenFarAway(boolean remove) {}
    public EntityEquipment getEquipment() { return equipment; }

    /**
     * Keeps only the effect's type, dropping its duration and amplifier, unlike Paper, which keeps
     * the whole effect.
     */
    public boolean addPotionEffect(PotionEffect effect) { return effects.add(effect.getType()); }
    public void removePotionEffect(PotionEffectType type) { effects.remove(type); }
    public boolean hasPotionEffect(PotionEffectType type) { return effects.contains(type); }

    public Player getKiller() { return killer; }
    public void setKiller(Player killer) { this.killer = killer; }
}
