// Stand-in for the Paper server API, so FightBot builds and runs without a server; not the real class.
package org.bukkit.inventory;

public class EntityEquipment {
    private ItemStack helmet, chestplate, leggings, boots, offHand, mainHand;
    /**
     * Every drop chance starts at zero in this stub and is stored without a range check, while the
     * game starts a mob's equipment drop chances at 0.085.
     */
    private float helmetDropChance, chestplateDropChance, leggingsDropChance, bootsDropChance,
                  offHandDropChance, mainHandDropChance;

    public void clear() { helmet = chestplate = leggings = boots = offHand = mainHand = null; }

    public ItemStack getHelmet() { return helmet; }
    public void setHelmet(ItemStack item) { helmet = item; }
    public ItemStack getChestplate() { return chestplate; }
    public void setChestplate(ItemStack item) { chestplate = item; }
    public ItemStack getLeggings() { return leggings; }
    public void setLeggings(ItemStack item) { leggings = item; }
    public ItemStack getBoots() { return boots; }
    public void setBoots(ItemStack item) { boots = item; }
    public ItemStack getItemInOffHand() { return offHand; }
    public void setItemInOffHand(ItemStack item) { offHand = item; }
    public ItemStack getItemInMainHand() { return mainHand; }
    public void setItemInMainHand(ItemStack item) { mainHand = item; }

    public float getHelmetDropChance() { return helmetDropChance; }
    public void setHelmetDropChance(float chance) { helmetDropChance = chance; }
    public void setChestplateDropChance(float chance) { chestplateDropChance = chance; }
    public void setLeggingsDropChance(float chance) { leggingsDropChance = chance; }
    public void setBootsDropChance(float chance) { bootsDropChance = chance; }
    public void setItemInOffHandDropChance(float chance) { offHandDropChance = chance; }
    public float getItemInMainHandDropChance() { return mainHandDropChance; }
    public void setItemInMainHandDropChance(float chance) { mainHandDropChance = chance; }
}
