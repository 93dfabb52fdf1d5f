/*
 * Decides at the start of the affix loot rule's execute whether to skip it, by cancelling before
 * it runs. A chance of 1 or more lets every roll proceed, 0 or less cancels every roll, and
 * anything between uses a random float from the generation context.
 */
package com.elvivia.mixin;

import com.elvivia.BalancerConfig;

import dev.shadowsoffire.apotheosis.loot.LootRarity;
import dev.shadowsoffire.apotheosis.loot.LootRule;
import dev.shadowsoffire.apotheosis.tiers.GenContext;

import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Randomly drop affix rolls based on configured probability.
 */
@Mixin(value = LootRule.AffixLootRule.class, remap = false)
public class AffixLootRuleMixin {

    @Inject(method = "execute", at = @At("HEAD"), cancellable = true, remap = false)
    private void maybeSkipAffix(ItemStack stack, LootRarity rarity, GenContext ctx, CallbackInfo ci) {
        double chance = BalancerConfig.affixRollChance;
        if (chance >= 1.0) {
            return;
        }

        // Returning here cancels without drawing from the context's random source.
        if (chance <= 0.0) {
            ci.cancel();
            return;
        }

        // nextFloat gives values in [0, 1). With chance 0.3, a draw of 0.25 proceeds and 0.3 or
        // higher cancels, so about 30% of affix rolls go ahead.
        if (ctx.rand().nextFloat() >= chance) {
            ci.cancel();
        }
    }
}
