package com.elvivia.util;

/**
 * Enum representing the different types of bonuses that the balancer can process.
 */
public enum BonusType {
    /**
     * Declaration order fixes ordinal() and values(); reordering changes both.
     */
    ATTRIBUTE,
    POTION,
    ENCHANTMENT,
    SPECIAL,
    UNKNOWN
}
