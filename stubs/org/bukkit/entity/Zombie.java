// Stand-in for the Paper server API, so FightBot builds and runs without a server; not the real class.
package org.bukkit.entity;

public class Zombie extends LivingEntity {
    private LivingEntity target;
    private boolean shouldBurnInDay = true;

    public LivingEntity getTarget() { return target; }
    public void setTarget(LivingEntity target) { this.target = target; }
    /**
     * Ignored here; Bukkit makes the zombie a baby.
     */
    public void setBaby(boolean baby) {}
    public boolean shouldBurnInDay() { return shouldBurnInDay; }
    public void setShouldBurnInDay(boolean burn) { shouldBurnInDay = burn; }
}
