// Stand-in for the Paper server API, so FightBot builds and runs without a server; not the real class.
package org.bukkit.attribute;

public enum Attribute { MAX_HEALTH, MOVEMENT_SPEED, ATTACK_DAMAGE }
