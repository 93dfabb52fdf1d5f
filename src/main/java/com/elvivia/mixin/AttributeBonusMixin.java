package com.elvivia.mixin;

import com.elvivia.util.RarityContext;

import dev.shadowsoffire.apotheosis.adventure.loot.LootRarity;
import dev.shadowsoffire.apotheosis.adventure.socket.gem.bonus.AttributeBonus;

import java.util.UUID;

import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Mixin to track rarity context for attribute balancing.
 * This ensures balance multipliers can be applied in StepFunctionMixin.
 * 
 * Note: Attribute modifications are handled by StepFunctionMixin, not here.
 */
@Mixin(value = AttributeBonus.class, remap = false)
public class AttributeBonusMixin {
    
    /**
     * Capture rarity context when read is called.
     * This ensures balance multipliers can be applied in StepFunctionMixin.
     */
    @Inject(
        method = "read",
        at = @At("HEAD"),
        remap = false
    )
    private void captureRarity(ItemStack gem, LootRarity rarity, UUID id, CallbackInfoReturnable<AttributeModifier> cir) {
        // Set rarity context for StepFunctionMixin
        RarityContext.set(rarity);
    }
    
    /**
     * Clear rarity context after read completes.
     */
    @Inject(
        method = "read",
        at = @At("RETURN"),
        remap = false
    )
    private void clearRarity(ItemStack gem, LootRarity rarity, UUID id, CallbackInfoReturnable<AttributeModifier> cir) {
        // Pairs with the HEAD set so StepFunction values computed after read are not scaled by
        // this rarity. RETURN callbacks run only on normal returns; an exception thrown out of
        // read skips this clear.
        RarityContext.clear();
    }
}
