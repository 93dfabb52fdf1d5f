/*
 * Wraps BloodyArrowBonus's tooltip builder and its arrow-fired handler so the gem rarity each
 * receives sits in RarityContext while the call runs. Each method gets a HEAD hook that sets the
 * rarity before the body and a RETURN hook that clears it afterwards.
 */
package com.elvivia.mixin;

import com.elvivia.util.RarityContext;

import dev.shadowsoffire.apotheosis.adventure.loot.LootRarity;
import dev.shadowsoffire.apotheosis.adventure.socket.gem.bonus.special.BloodyArrowBonus;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Mixin to set rarity context for BloodyArrowBonus.
 */
@Mixin(value = BloodyArrowBonus.class, remap = false)
class BloodyArrowBonusMixin {
    
    /**
     * Set rarity context for tooltip generation.
     */
    @Inject(
        method = "getSocketBonusTooltip",
        at = @At("HEAD"),
        remap = false
    )
    private void captureRarityTooltip(ItemStack gem, LootRarity rarity, CallbackInfoReturnable<?> cir) {
        // Set before the tooltip body runs, so code it calls can read this rarity.
        RarityContext.set(rarity);
    }
    
    /**
     * RETURN fires at each return point, after the tooltip result has been built.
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
     * Set rarity context when arrow is fired.
     */
    @Inject(
        method = "onArrowFired",
        at = @At("HEAD"),
        remap = false
    )
    private void captureRarityFired(ItemStack gem, LootRarity rarity, LivingEntity user,
                                   AbstractArrow arrow,
                                   CallbackInfo ci) {
        // The arrow handler returns void, so these hooks take CallbackInfo rather than the
        // returnable form.
        RarityContext.set(rarity);
    }
    
    @Inject(
        method = "onArrowFired",
        at = @At("RETURN"),
        remap = false
    )
    private void clearRarityFired(ItemStack gem, LootRarity rarity, LivingEntity user,
                                 AbstractArrow arrow,
                                 CallbackInfo ci) {
        // Cleared so this shot's rarity is not left in the context after the handler ends.
        RarityContext.clear();
    }
}
