package dev.shadowsoffire.apotheosis.adventure.loot;

/**
 * Stand-in for Apotheosis' LootRarity: a rarity by name. RarityRegistry holds them in order.
 */
public record LootRarity(String name) {
}
