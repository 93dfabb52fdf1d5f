/*
 * Brackets LeechBlockBonus's tooltip builder and its shield-block handler with RarityContext set
 * and clear calls, so the gem rarity passed to each is held only for the length of that call. Each
 * method has a HEAD hook that stores the rarity before the body and a RETURN hook that clears it
 * afterwards.
 */
package com.elvivia.mixin;

import com.elvivia.util.RarityContext;

import dev.shadowsoffire.apotheosis.adventure.loot.LootRarity;
import dev.shadowsoffire.apotheosis.adventure.socket.gem.bonus.special.LeechBlockBonus;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Mixin to set rarity context for LeechBlockBonus.
 * 
 * LeechBlockBonus balance is applied at Data class construction via LeechBlockDataMixin.
 * This mixin just sets rarity context.
 */
@Mixin(value = LeechBlockBonus.class, remap = false)
class LeechBlockBonusMixin {
    
    /**
     * Set rarity context for tooltip generation.
     */
    @Inject(
        method = "getSocketBonusTooltip",
        at = @At("HEAD"),
        remap = false
    )
    private void captureRarityTooltip(ItemStack gem, LootRarity rarity, CallbackInfoReturnable<?> cir) {
        // Stored before the tooltip body, so code reached while building the tooltip can read it.
        RarityContext.set(rarity);
    }
    
    @Inject(
        method = "getSocketBonusTooltip",
        at = @At("RETURN"),
        remap = false
    )
    private void clearRarityTooltip(ItemStack gem, LootRarity rarity, CallbackInfoReturnable<?> cir) {
        RarityContext.clear();
    }
    
    /**
     * Set rarity context for onShieldBlock.
     */
    @Inject(
        method = "onShieldBlock",
        at = @At("HEAD"),
        remap = false
    )
    private void captureRarityBlock(ItemStack gem, LootRarity rarity, LivingEntity entity, 
                                   DamageSource source, 
                                   float amount, CallbackInfoReturnable<Float> cir) {
        // The handler's float result is left as it is; these hooks only manage the context around
        // the call.
        RarityContext.set(rarity);
    }
    
    @Inject(
        method = "onShieldBlock",
        at = @At("RETURN"),
        remap = false
    )
    private void clearRarityBlock(ItemStack gem, LootRarity rarity, LivingEntity entity,
                                 DamageSource source,
                                 float amount, CallbackInfoReturnable<Float> cir) {
        // Cleared so this block's rarity is not left in the context for unrelated code afterwards.
        RarityContext.clear();
    }
}
