/*
 * Keeps, per thread, a registry holder for the loot rarity being processed, so later code on that
 * same thread can read it without it being passed along. Callers set it before the work and clear
 * it afterwards. The query methods read the holder's id and fall back to false or a fixed string
 * when nothing is set or the read throws.
 */
package com.elvivia.util;

import dev.shadowsoffire.apotheosis.adventure.loot.LootRarity;
import dev.shadowsoffire.apotheosis.adventure.loot.RarityRegistry;
import dev.shadowsoffire.placebo.reload.DynamicHolder;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;

public class RarityContext {
    
    // Rarity currently being processed on this thread
    private static final ThreadLocal<DynamicHolder<LootRarity>> CURRENT_RARITY = new ThreadLocal<>();
    
    public static void set(LootRarity rarity) {
        if (rarity == null) {
            CURRENT_RARITY.remove();
        } else {
            CURRENT_RARITY.set(RarityRegistry.INSTANCE.holder(rarity));
        }
    }
    
    public static void setHolder(DynamicHolder<LootRarity> holder) {
        CURRENT_RARITY.set(holder);
    }
    
    @Nullable
    public static DynamicHolder<LootRarity> getHolder() {
        return CURRENT_RARITY.get();
    }
    
    @Nullable
    public static LootRarity get() {
        DynamicHolder<LootRarity> holder = CURRENT_RARITY.get();
        // Null covers both cases: nothing set, or a holder that is not bound.
        return holder != null && holder.isBound() ? holder.get() : null;
    }
    
    public static void clear() {
        CURRENT_RARITY.remove();
    }
    
    public static boolean isApotheoticAdditions() {
        DynamicHolder<LootRarity> holder = getHolder();
        if (holder == null) return false;
        
        try {
            ResourceLocation id = holder.getId();
            return id != null && id.m_135827_().equals("apotheotic_additions");
        } catch (Exception e) {
            return false;
        }
    }
    
    public static boolean isBaseApotheosis() {
        DynamicHolder<LootRarity> holder = getHolder();
        if (holder == null) return false;
        
        try {
            ResourceLocation id = holder.getId();
            return id != null && id.m_135827_().equals("apotheosis");
        } catch (Exception e) {
            return false;
        }
    }
    
    public static String getRarityId() {
        DynamicHolder<LootRarity> holder = getHolder();
        if (holder == null) return "unknown";
        
        try {
            ResourceLocation id = holder.getId();
            return id != null ? id.toString() : "unknown";
        } catch (Exception e) {
            // Kept apart from "unknown" so callers can tell a failed id read from a missing holder
            // or id.
            return "error";
        }
    }
}
