/*
 * Checks that an AffixLootEntry's accessors return quality multiplied by qualityMultiplier and
 * floored at zero. Its rarity bounds come back moved through RarityRegistry's order by
 * minRarityOffset and maxRarityOffset, each bound by its own offset. The moves stop at the end of
 * the list and at the edge of the rarity's namespace.
 */
package com.elvivia.mixin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.elvivia.Balance;
import com.elvivia.BalancerConfig;

import dev.shadowsoffire.apotheosis.adventure.loot.AffixLootEntry;

import java.util.Optional;
import java.util.Set;

import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class AffixLootEntryMixinTest {
    @BeforeEach
    void setUp() {
        // Each test starts neutral and sets only the fields it checks.
        Balance.neutral();
    }

    /**
     * Weight, stack, dimensions and stages are fixed; only quality and the two rarity bounds vary.
     */
    private static AffixLootEntry entry(float quality, String min, String max) {
        return new AffixLootEntry(10, quality, new ItemStack("minecraft:iron_sword"), Set.of(),
                Balance.holder(min), Balance.holder(max), Optional.empty());
    }

    @Test
    void qualityIsMultipliedAndNeverNegative() {
        BalancerConfig.qualityMultiplier = 0.4;
        // 2.5 × 0.4 = 1.0, while −2.0 × 0.4 = −0.8 is raised to 0.0.
        assertEquals(1.0F, entry(2.5F, "apotheosis:rare", "apotheosis:epic").quality());
        assertEquals(0.0F, entry(-2.0F, "apotheosis:rare", "apotheosis:epic").quality());
    }

    @Test
    void eachRarityBoundIsShiftedByItsOwnOffset() {
        BalancerConfig.minRarityOffset = -1;
        BalancerConfig.maxRarityOffset = 1;
        AffixLootEntry entry = entry(1.0F, "apotheosis:rare", "apotheosis:epic");
        // The registry keeps one holder per id, so the moved bound must be that exact holder: rare
        // −1 gives uncommon and epic +1 gives mythic.
        assertSame(Balance.holder("apotheosis:uncommon"), entry.minRarity());
        assertSame(Balance.holder("apotheosis:mythic"), entry.maxRarity());
    }

    @Test
    void shiftsStopAtEitherEndOfTheOrderAndAtTheNamespaceBoundary() {
        BalancerConfig.minRarityOffset = -3;
        BalancerConfig.maxRarityOffset = 3;
        AffixLootEntry base = entry(1.0F, "apotheosis:uncommon", "apotheosis:mythic");
        // uncommon −3 stops at common after one step. mythic +3 stops at ancient, the last
        // apotheosis rarity, instead of going on into relic.
        assertSame(Balance.holder("apotheosis:common"), base.minRarity());
        assertSame(Balance.holder("apotheosis:ancient"), base.maxRarity());
        AffixLootEntry additions = entry(1.0F, "apotheotic_additions:heirloom", "apotheotic_additions:heirloom");
        // heirloom −3 stops at relic, the first additions rarity, instead of crossing into
        // ancient. heirloom +3 stops at esoteric, the end of the list.
        assertSame(Balance.holder("apotheotic_additions:relic"), additions.minRarity());
        assertSame(Balance.holder("apotheotic_additions:esoteric"), additions.maxRarity());
    }
}
