package com.elvivia.mixin;

import com.elvivia.BalancerConfig;
import com.elvivia.util.RarityContext;

import dev.shadowsoffire.apotheosis.adventure.loot.LootRarity;

import java.util.UUID;

import net.minecraft.world.entity.ai.attributes.AttributeModifier;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Mixin to modify amount for each ModifierInst individually.
 * 
 * Intercepts the build() method for each ModifierInst and applies the balance
 * multiplier to the amount passed to the AttributeModifier constructor.
 */
@Mixin(targets = "dev.shadowsoffire.apotheosis.adventure.socket.gem.bonus.MultiAttrBonus$ModifierInst", remap = false)
public class MultiAttrBonusMixin {
    
    /**
     * Capture rarity context when build is called.
     * This ensures balance multipliers can be applied.
     */
    @Inject(
        method = "build",
        at = @At("HEAD"),
        remap = false
    )
    private void captureRarity(UUID id, LootRarity rarity, CallbackInfoReturnable<AttributeModifier> cir) {
        // The @ModifyArg handler receives only the amount, so the rarity must be in the context
        // for getMultiplierForContext to use it.
        RarityContext.set(rarity);
    }
    
    /**
     * Clear rarity context after build completes.
     */
    @Inject(
        method = "build",
        at = @At("RETURN"),
        remap = false
    )
    private void clearRarity(UUID id, LootRarity rarity, CallbackInfoReturnable<AttributeModifier> cir) {
        // Clearing keeps this rarity from scaling later unrelated calls; an exception thrown out
        // of build skips it.
        RarityContext.clear();
    }
    
    /**
     * Apply balance multiplier to the amount (3rd argument of AttributeModifier constructor).
     * 
     * AttributeModifier constructor signature:
     * AttributeModifier(UUID id, String name, double amount, Operation operation)
     * 
     * Index mapping (indices start at 0):
     * - Index 0: id (UUID)
     * - Index 1: name (String)
     * - Index 2: amount (double)
     * - Index 3: operation (Operation)
     */
    @ModifyArg(
        method = "build",
        at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/world/entity/ai/attributes/AttributeModifier;<init>(Ljava/util/UUID;Ljava/lang/String;DLnet/minecraft/world/entity/ai/attributes/AttributeModifier$Operation;)V"
        ),
        index = 2,  // 3rd argument is at index 2 (0-indexed)
        remap = false
    )
    private double applyMultiplier(double amount) {
        // Skip if attribute balancing is disabled, like the StepFunction hooks
        if (!BalancerConfig.enableAttributeBalance) {
            return amount;
        }
        
        // Get the balance multiplier (uses rarity context or default)
        double multiplier = BalancerConfig.getMultiplierForContext();
        
        // Nothing to do for a neutral multiplier
        if (multiplier == 1.0) {
            // Each ModifierInst scales its own amount: 0.2 with multiplier 1.5 becomes about 0.3.
            return amount;
        }
        
        // Apply multiplier to the amount for THIS modifier instance
        return amount * multiplier;
    }
}
