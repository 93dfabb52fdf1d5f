package com.elvivia.mixin;

import com.elvivia.BalancerConfig;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * Mixin to apply balance multiplier to LeechBlockBonus Data constructor parameters.
 * This intercepts the first float and the first int constructor arguments
 * at construction time, so modifications are applied before values are stored.
 */
@Mixin(targets = "dev.shadowsoffire.apotheosis.adventure.socket.gem.bonus.special.LeechBlockBonus$Data", remap = false)
class LeechBlockDataMixin {
    
    /**
     * Apply balance multiplier to the heal factor parameter (float index 0).
     */
    @ModifyVariable(
        method = "<init>",
        at = @At("HEAD"),
        argsOnly = true,
        ordinal = 0,
        remap = false
    )
    private static float multiplyHealFactor(float healFactor) {
        if (!BalancerConfig.enableSpecialBalance) {
            return healFactor;
        }
        
        // The constructor gets no rarity, so the multiplier comes from the context set by the
        // caller, or the fallback when none is set.
        double multiplier = BalancerConfig.getMultiplierForContext();
        // Example: heal factor 0.5 with multiplier 0.01 gives 0.005, which is raised to 0.01.
        if (multiplier == 1.0) {
            return healFactor;
        }
        
        // Lower bound of 0.01 for the heal factor
        return (float) Math.max(0.01f, healFactor * multiplier);
    }
    
    /**
     * Apply balance multiplier to cooldown parameter (int index 0).
     */
    @ModifyVariable(
        method = "<init>",
        at = @At("HEAD"),
        argsOnly = true,
        ordinal = 0,
        remap = false
    )
    private static int multiplyCooldown(int cooldown) {
        // Ordinal counts per type, so ordinal 0 here is the first int argument, a different one
        // from the float handler above.
        if (!BalancerConfig.enableSpecialBalance) {
            return cooldown;
        }
        
        double multiplier = BalancerConfig.getMultiplierForContext();
        // Example: cooldown 25 with multiplier 1.5 gives 37.5, rounded to 38; a negative product
        // becomes 0.
        if (multiplier == 1.0) {
            return cooldown;
        }
        
        // Round to nearest for int values
        return Math.max(0, (int)Math.round(cooldown * multiplier));
    }
}
