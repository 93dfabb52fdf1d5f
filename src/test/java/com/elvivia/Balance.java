/*
 * Helpers that the balancer tests share. neutral() sets every BalancerConfig static to a setting
 * that changes nothing, so a test can change one field and see only that field's effect. holder,
 * rarity and everyRarity look rarities up in RarityRegistry.INSTANCE. The fields are static, so a
 * test that skips neutral() keeps whatever values the previous test left.
 */
package com.elvivia;

import dev.shadowsoffire.apotheosis.adventure.loot.LootRarity;
import dev.shadowsoffire.apotheosis.adventure.loot.RarityRegistry;
import dev.shadowsoffire.placebo.reload.DynamicHolder;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/**
 * Test helper: neutral balancer settings, and rarities by id.
 */
public final class Balance {
    private Balance() {
    }

    /** Every multiplier 1.0, no offsets, every balance on, ALWAYS_CEIL rounding. */
    public static void neutral() {
        BalancerConfig.apotheosisMultiplier = 1.0;
        BalancerConfig.additionsMultiplier = 1.0;
        BalancerConfig.fallbackMultiplier = 1.0;
        BalancerConfig.qualityMultiplier = 1.0;
        BalancerConfig.minRarityOffset = 0;
        BalancerConfig.maxRarityOffset = 0;
        BalancerConfig.enableAttributeBalance = true;
        BalancerConfig.enableEnchantmentBalance = true;
        BalancerConfig.enablePotionBalance = true;
        BalancerConfig.enableSpecialBalance = true;
        // Tests of the other rounding modes set these two fields themselves after calling this, as
        // GemBonusMixinTest does.
        BalancerConfig.enchantmentRounding = BalancerConfig.RoundingMode.ALWAYS_CEIL;
        BalancerConfig.potionRounding = BalancerConfig.RoundingMode.ALWAYS_CEIL;
    }

    public static DynamicHolder<LootRarity> holder(String id) {
        return RarityRegistry.INSTANCE.holder(new ResourceLocation(id));
    }

    public static LootRarity rarity(String id) {
        // This goes through holder, so an id the registry lacks returns that holder's value rather
        // than failing here.
        return holder(id).get();
    }

    /** The same value for every rarity. */
    public static <V> Map<LootRarity, V> everyRarity(V value) {
        Map<LootRarity, V> map = new HashMap<>();
        // The keys come from the registry's ordered list, so the map has one entry for each
        // registered rarity, and a bonus built from it finds a value for whatever rarity a test
        // passes.
        RarityRegistry.INSTANCE.getOrderedRarities().forEach(holder -> map.put(holder.get(), value));
        return map;
    }
}
