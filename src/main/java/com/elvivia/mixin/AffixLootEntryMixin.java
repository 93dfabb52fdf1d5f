package com.elvivia.mixin;

import com.elvivia.ElviVia;
import com.elvivia.BalancerConfig;

import dev.shadowsoffire.apotheosis.adventure.loot.AffixLootEntry;
import dev.shadowsoffire.apotheosis.adventure.loot.LootRarity;
import dev.shadowsoffire.placebo.reload.DynamicHolder;

import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * Mixin to AffixLootEntry constructor to intercept and modify quality/rarity parameters
 * before they are stored as record components.
 * 
 * Modifies:
 * - quality: Multiplied by qualityMultiplier
 * - min_rarity: Shifted by minRarityOffset tiers
 * - max_rarity: Shifted by maxRarityOffset tiers
 */
@Mixin(value = AffixLootEntry.class, remap = false)
public class AffixLootEntryMixin {
    
    /**
     * Modify quality parameter before storage.
     * Captures the first float parameter (quality) and multiplies it.
     */
    @ModifyVariable(
        method = "<init>(IFLnet/minecraft/world/item/ItemStack;Ljava/util/Set;Ldev/shadowsoffire/placebo/reload/DynamicHolder;Ldev/shadowsoffire/placebo/reload/DynamicHolder;Ljava/util/Optional;)V",
        at = @At(value = "HEAD"),
        argsOnly = true,
        ordinal = 0,  // First float parameter (quality)
        remap = false
    )
    private static float multiplyQuality(float quality) {
        // Nothing to do for a neutral multiplier
        if (BalancerConfig.qualityMultiplier == 1.0) {
            // Returning early also keeps a negative quality as loaded, because the clamp below
            // would raise it to 0.0.
            return quality;
        }
        
        // Apply multiplier
        float modified = (float) Math.max(0.0, quality * BalancerConfig.qualityMultiplier);
        
        // Gated so the boxed arguments are built only when debug logging is on.
        if (BalancerConfig.enableDebugLogging) {
            ElviVia.LOGGER.debug(
                "Modified quality: {} -> {} (multiplier: {})",
                quality, modified, BalancerConfig.qualityMultiplier
            );
        }
        
        // The returned value replaces the argument at HEAD, so the record stores it. Example:
        // quality 2.5 with multiplier 0.4 stores 1.0; any negative product stores 0.0.
        return modified;
    }
    
    /**
     * Modify min_rarity parameter before storage.
     * Shifts it by minRarityOffset tiers.
     * 
     * Note: Using ordinal=0 for first DynamicHolder parameter.
     */
    @ModifyVariable(
        method = "<init>(IFLnet/minecraft/world/item/ItemStack;Ljava/util/Set;Ldev/shadowsoffire/placebo/reload/DynamicHolder;Ldev/shadowsoffire/placebo/reload/DynamicHolder;Ljava/util/Optional;)V",
        at = @At(value = "HEAD"),
        argsOnly = true,
        ordinal = 0,  // First DynamicHolder parameter (min_rarity)
        remap = false
    )
    private static DynamicHolder<LootRarity> shiftMinRarity(DynamicHolder<LootRarity> min, 
                                                            int weight, float quality, ItemStack stack, 
                                                            Set<ResourceLocation> dimensions,
                                                            DynamicHolder<LootRarity> minParam,
                                                            DynamicHolder<LootRarity> max,
                                                            Optional<Set<String>> stages) {
        // Nothing to do for a zero offset
        int offset = BalancerConfig.minRarityOffset;
        // The first parameter is the value being replaced; ordinal 0 counts only DynamicHolder
        // parameters, so it is min_rarity. At HEAD, minParam holds the same value.
        if (offset == 0) {
            // Returning the same holder leaves the entry exactly as parsed.
            return min;
        }
        
        // Apply offset
        DynamicHolder<LootRarity> shifted = BalancerConfig.shiftRarity(min, offset);
        
        if (BalancerConfig.enableDebugLogging) {
            // Only bound holders are asked for their id; others log as "unbound".
            String originalId = min.isBound() ? min.getId().toString() : "unbound";
            String shiftedId = shifted.isBound() ? shifted.getId().toString() : "unbound";
            ElviVia.LOGGER.debug(
                "Shifted min_rarity: {} -> {} (offset: {})",
                originalId, shiftedId, offset
            );
        }
        
        // Each bound is shifted by its own offset; this handler does not read max.
        return shifted;
    }
    
    /**
     * Modify max_rarity parameter before storage.
     * Shifts it by maxRarityOffset tiers.
     * 
     * Note: Using ordinal=1 for second DynamicHolder parameter.
     */
    @ModifyVariable(
        method = "<init>(IFLnet/minecraft/world/item/ItemStack;Ljava/util/Set;Ldev/shadowsoffire/placebo/reload/DynamicHolder;Ldev/shadowsoffire/placebo/reload/DynamicHolder;Ljava/util/Optional;)V",
        at = @At(value = "HEAD"),
        argsOnly = true,
        ordinal = 1,  // Second DynamicHolder parameter (max_rarity)
        remap = false
    )
    private static DynamicHolder<LootRarity> shiftMaxRarity(DynamicHolder<LootRarity> max,
                                                            int weight, float quality, ItemStack stack,
                                                            Set<ResourceLocation> dimensions,
                                                            DynamicHolder<LootRarity> min,
                                                            DynamicHolder<LootRarity> maxParam,
                                                            Optional<Set<String>> stages) {
        // Nothing to do for a zero offset
        int offset = BalancerConfig.maxRarityOffset;
        // Ordinal 1 is the second DynamicHolder parameter, so this handler targets max_rarity, not
        // min_rarity.
        if (offset == 0) {
            // Returning the same holder leaves the entry exactly as parsed.
            return max;
        }
        
        // Apply offset
        DynamicHolder<LootRarity> shifted = BalancerConfig.shiftRarity(max, offset);
        
        if (BalancerConfig.enableDebugLogging) {
            // Only bound holders are asked for their id; others log as "unbound".
            String originalId = max.isBound() ? max.getId().toString() : "unbound";
            String shiftedId = shifted.isBound() ? shifted.getId().toString() : "unbound";
            ElviVia.LOGGER.debug(
                "Shifted max_rarity: {} -> {} (offset: {})",
                originalId, shiftedId, offset
            );
        }
        
        // The returned holder becomes the stored max_rarity; min is not read here.
        return shifted;
    }
}
