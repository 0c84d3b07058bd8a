// Stand-in for the Paper server API, so FightBot builds and runs without a server; not the real class.
package org.bukkit.event;

/** The cancelled flag serves the events the game lets a listener cancel. */
public abstract class Event {
    private boolean cancelled;

    public boolean isCancelled() { return cancelled; }
    public void setCancelled(boolean cancel) { cancelled = cancel; }
}
