package com.elvivia.mixin;

import com.elvivia.BalancerConfig;
import com.elvivia.util.RarityContext;

import dev.shadowsoffire.apotheosis.adventure.loot.LootRarity;
import dev.shadowsoffire.apotheosis.adventure.socket.gem.bonus.PotionBonus;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Mixin to modify PotionBonus cooldown, effect duration and amplifier at the source and
 * to set rarity context for its tooltip and effect application.
 */
@Mixin(value = PotionBonus.class, remap = false)
class PotionBonusParentMixin {
    
    /**
     * Set rarity context for tooltip generation.
     */
    @Inject(
        method = "getSocketBonusTooltip",
        at = @At("HEAD"),
        remap = false
    )
    private void captureRarityTooltip(ItemStack gem, LootRarity rarity, CallbackInfoReturnable<?> cir) {
        // Set at HEAD so values computed in the tooltip body see this rarity.
        RarityContext.set(rarity);
    }
    
    @Inject(
        method = "getSocketBonusTooltip",
        at = @At("RETURN"),
        remap = false
    )
    private void clearRarityTooltip(ItemStack gem, LootRarity rarity, CallbackInfoReturnable<?> cir) {
        // Runs on normal returns only; an exception skips it.
        RarityContext.clear();
    }
    
    /**
     * Set rarity context while applyEffect runs.
     */
    @Inject(
        method = "applyEffect",
        at = @At("HEAD"),
        remap = false
    )
    private void captureRarityApply(ItemStack gemStack, LivingEntity target, LootRarity rarity, CallbackInfoReturnable<?> cir) {
        // Effect values computed in applyEffect use this rarity.
        RarityContext.set(rarity);
    }
    
    @Inject(
        method = "applyEffect",
        at = @At("RETURN"),
        remap = false
    )
    private void clearRarityApply(ItemStack gemStack, LivingEntity target, LootRarity rarity, CallbackInfoReturnable<?> cir) {
        RarityContext.clear();
    }
    
    /**
     * Multiply the duration of the effect applyEffect creates, rounded like the cooldown.
     */
    @ModifyArg(
        method = "applyEffect",
        at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/world/effect/MobEffectInstance;<init>(Lnet/minecraft/world/effect/MobEffect;II)V"
        ),
        index = 1,
        remap = false
    )
    private int multiplyDuration(int duration) {
        if (!BalancerConfig.enablePotionBalance) {
            return duration;
        }
        
        // The rarity set at HEAD of applyEffect is still in the context here.
        double multiplier = BalancerConfig.getMultiplierForContext();
        if (multiplier == 1.0) {
            return duration;
        }
        return Math.max(0, (int)Math.round(duration * multiplier));
    }
    
    /**
     * Multiply the amplifier of the effect applyEffect creates, rounded by potionRounding.
     */
    @ModifyArg(
        method = "applyEffect",
        at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/world/effect/MobEffectInstance;<init>(Lnet/minecraft/world/effect/MobEffect;II)V"
        ),
        index = 2,
        remap = false
    )
    private int multiplyAmplifier(int amplifier) {
        if (!BalancerConfig.enablePotionBalance) {
            return amplifier;
        }
        
        double multiplier = BalancerConfig.getMultiplierForContext();
        if (multiplier == 1.0) {
            return amplifier;
        }
        // Unlike enchantment levels, the result may round down to 0.
        float result = (float)(amplifier * multiplier);
        return BalancerConfig.applyRoundingForPotions(result, BalancerConfig.potionRounding);
    }
    
    /**
     * Capture rarity context for cooldown calculation.
     */
    @Inject(
        method = "getCooldown",
        at = @At("HEAD"),
        remap = false
    )
    private void captureRarityCooldown(LootRarity rarity, CallbackInfoReturnable<Integer> cir) {
        // There is no separate RETURN clear for getCooldown; multiplyCooldown clears the context
        // in its finally.
        RarityContext.set(rarity);
    }
    
    /**
     * Multiply cooldown after original value is calculated.
     */
    @Inject(
        method = "getCooldown",
        at = @At("RETURN"),
        cancellable = true,
        remap = false
    )
    private void multiplyCooldown(LootRarity rarity, CallbackInfoReturnable<Integer> cir) {
        // The finally clears the context on every exit: balance disabled, neutral multiplier, and
        // after scaling. Example: cooldown 200 with multiplier 0.75 returns 150; a negative
        // product returns 0.
        try {
            // Check if cooldown balancing is enabled
            if (!BalancerConfig.enablePotionBalance) {
                // Returning inside try still runs the finally, so the context is cleared.
                return;
            }
            
            // Get the balance multiplier for this context (uses rarity context)
            double multiplier = BalancerConfig.getMultiplierForContext();
            
            // Nothing to do for a neutral multiplier
            if (multiplier == 1.0) {
                return;
            }
            
            // Get the original cooldown value
            int cooldown = cir.getReturnValue();
            
            // Apply multiplier
            int multipliedCooldown = Math.max(0, (int)Math.round(cooldown * multiplier));
            
            // Set the modified return value
            cir.setReturnValue(multipliedCooldown);
        } finally {
            // Clear rarity context
            RarityContext.clear();
        }
    }
}
