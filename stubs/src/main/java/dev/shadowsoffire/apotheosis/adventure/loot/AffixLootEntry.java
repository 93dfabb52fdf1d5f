package dev.shadowsoffire.apotheosis.adventure.loot;

import dev.shadowsoffire.placebo.reload.DynamicHolder;

import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * Stand-in for Apotheosis' AffixLootEntry: one item that may drop with affixes, with its weight,
 * quality, dimensions, rarity range and game stages.
 */
public record AffixLootEntry(int weight, float quality, ItemStack stack, Set<ResourceLocation> dimensions,
                             DynamicHolder<LootRarity> minRarity, DynamicHolder<LootRarity> maxRarity,
                             Optional<Set<String>> stages) {
}
