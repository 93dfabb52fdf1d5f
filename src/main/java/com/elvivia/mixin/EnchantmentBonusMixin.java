/*
 * Scales the enchantment level that EnchantmentBonus computes, both for its socket tooltip and for
 * the level map it fills. Each of the two methods gets three hooks: RarityContext is set at HEAD,
 * the first int local is rewritten at each STORE while that rarity is held, and the context is
 * cleared at RETURN. Both level hooks follow one rule: skip when enchantment balance is off or the
 * multiplier is exactly 1.0, otherwise multiply and round by the configured mode.
 */
package com.elvivia.mixin;

import com.elvivia.BalancerConfig;
import com.elvivia.util.RarityContext;

import dev.shadowsoffire.apotheosis.adventure.loot.LootRarity;
import dev.shadowsoffire.apotheosis.adventure.socket.gem.bonus.EnchantmentBonus;

import java.util.Map;

import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Mixin to modify enchantment levels from sockets at the source.
 * 
 * This modifies the first int local stored in getEnchantmentLevels and
 * getSocketBonusTooltip to change the enchantment level.
 */
@Mixin(value = EnchantmentBonus.class, remap = false)
public class EnchantmentBonusMixin {
    
    /**
     * Capture rarity context when getSocketBonusTooltip is called.
     */
    @Inject(
        method = "getSocketBonusTooltip",
        at = @At("HEAD"),
        remap = false
    )
    private void captureRarityTooltip(ItemStack gem, LootRarity rarity, CallbackInfoReturnable<?> cir) {
        // Must run before the STORE hook below, so the multiplier lookup happens while this rarity
        // is set.
        RarityContext.set(rarity);
    }
    
    /**
     * Clear rarity context after getSocketBonusTooltip returns.
     */
    @Inject(
        method = "getSocketBonusTooltip",
        at = @At("RETURN"),
        remap = false
    )
    private void clearRarityTooltip(ItemStack gem, LootRarity rarity, CallbackInfoReturnable<?> cir) {
        RarityContext.clear();
    }
    
    /**
     * Capture rarity context when getEnchantmentLevels is called.
     */
    @Inject(
        method = "getEnchantmentLevels",
        at = @At("HEAD"),
        remap = false
    )
    private void captureRarityEnchantment(ItemStack gemStack, LootRarity rarity, Map<?, ?> enchantments, CallbackInfo ci) {
        RarityContext.set(rarity);
    }
    
    /**
     * Clear rarity context after getEnchantmentLevels returns.
     */
    @Inject(
        method = "getEnchantmentLevels",
        at = @At("RETURN"),
        remap = false
    )
    private void clearRarityEnchantment(ItemStack gemStack, LootRarity rarity, Map<?, ?> enchantments, CallbackInfo ci) {
        // getEnchantmentLevels returns void, so this hook takes CallbackInfo; it runs once the
        // method body has finished.
        RarityContext.clear();
    }
    
    /**
     * Modify the enchantment level in tooltip generation.
     */
    @ModifyVariable(
        method = "getSocketBonusTooltip",
        at = @At("STORE"),
        ordinal = 0,
        remap = false
    )
    private int multiplyLevelTooltip(int level) {
        if (!BalancerConfig.enableEnchantmentBalance) {
            return level;
        }
        
        double multiplier = BalancerConfig.getMultiplierForContext();
        // An exact 1.0 leaves the stored level untouched, so the rounding mode never alters it.
        if (multiplier == 1.0) {
            return level;
        }
        // For example, level 3 with multiplier 1.5 gives 4.5, which applyRounding turns into an
        // int by the enchantmentRounding mode.
        float result = (float)(level * multiplier);
        return BalancerConfig.applyRounding(result, BalancerConfig.enchantmentRounding);
    }
    
    /**
     * Modify the enchantment level in item modification.
     */
    @ModifyVariable(
        method = "getEnchantmentLevels",
        at = @At("STORE"),
        ordinal = 0,
        remap = false
    )
    private int multiplyLevelEnchantment(int level) {
        if (!BalancerConfig.enableEnchantmentBalance) {
            return level;
        }
        
        // Uses the same steps as the tooltip hook, so for the same rarity context both compute the
        // level the same way.
        double multiplier = BalancerConfig.getMultiplierForContext();
        if (multiplier == 1.0) {
            return level;
        }
        float result = (float)(level * multiplier);
        return BalancerConfig.applyRounding(result, BalancerConfig.enchantmentRounding);
    }
}
