// Stand-in for the Paper server API, so FightBot builds and runs without a server; not the real class.
package org.bukkit.inventory;

/** A chest-like screen with a title. */
public class Inventory {
    private final ItemStack[] items;
    private final String title;

    public Inventory(int size, String title) { items = new ItemStack[size]; this.title = title; }

    public ItemStack getItem(int slot) { return items[slot]; }
    public void setItem(int slot, ItemStack item) { items[slot] = item; }
    public String getTitle() { return title; }
}
