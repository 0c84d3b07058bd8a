// Stand-in for the Paper server API, so FightBot builds and runs without a server; not the real class.
package org.bukkit.potion;

public class PotionEffect {
    private final PotionEffectType type;

    /**
     * Duration and amplifier are dropped here, unlike Bukkit.
     */
    public PotionEffect(PotionEffectType type, int duration, int amplifier) { this.type = type; }

    public PotionEffectType getType() { return type; }
}
