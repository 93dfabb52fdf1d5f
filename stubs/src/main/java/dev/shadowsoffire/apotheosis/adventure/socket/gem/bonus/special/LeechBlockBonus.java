package dev.shadowsoffire.apotheosis.adventure.socket.gem.bonus.special;

import dev.shadowsoffire.apotheosis.adventure.loot.LootRarity;

import java.util.Map;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/**
 * Stand-in for Apotheosis' LeechBlockBonus: blocking with a shield heals a share of the blocked
 * damage, then waits a cooldown. Its Data is built from the raw values where it is used.
 */
public class LeechBlockBonus {
    private static final String COOLDOWN = "leech_block";

    private final Map<LootRarity, Float> healFactors;
    private final Map<LootRarity, Integer> cooldowns;

    public LeechBlockBonus(Map<LootRarity, Float> healFactors, Map<LootRarity, Integer> cooldowns) {
        this.healFactors = healFactors;
        this.cooldowns = cooldowns;
    }

    private Data data(LootRarity rarity) {
        return new Data(this.healFactors.get(rarity), this.cooldowns.get(rarity));
    }

    public String getSocketBonusTooltip(ItemStack gem, LootRarity rarity) {
        Data data = data(rarity);
        return "Heals " + data.healFactor() * 100 + "% of blocked damage, cooldown " + data.cooldown() + " ticks";
    }

    public float onShieldBlock(ItemStack gem, LootRarity rarity, LivingEntity entity, DamageSource source, float amount) {
        if (entity.getCooldown(COOLDOWN) == 0) {
            Data data = data(rarity);
            entity.heal(amount * data.healFactor());
            entity.setCooldown(COOLDOWN, data.cooldown());
        }
        return amount;
    }

    public record Data(float healFactor, int cooldown) {
    }
}
