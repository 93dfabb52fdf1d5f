package dev.shadowsoffire.apotheosis.adventure.socket.gem.bonus;

import dev.shadowsoffire.apotheosis.adventure.loot.LootRarity;

import java.util.Map;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/**
 * Stand-in for Apotheosis' PotionBonus: a gem bonus that applies a potion effect, with its
 * duration, amplifier and cooldown per gem rarity.
 */
public class PotionBonus {
    private final MobEffect effect;
    private final Map<LootRarity, EffectData> values;

    public PotionBonus(MobEffect effect, Map<LootRarity, EffectData> values) {
        this.effect = effect;
        this.values = values;
    }

    /**
     * This returns a plain String here, whereas Apotheosis gem bonuses return a text Component
     * from this method.
     */
    public String getSocketBonusTooltip(ItemStack gem, LootRarity rarity) {
        return this.effect.name() + " on hit, cooldown " + getCooldown(rarity) + " ticks";
    }

    public int getCooldown(LootRarity rarity) {
        return this.values.get(rarity).cooldown();
    }

    public boolean applyEffect(ItemStack gemStack, LivingEntity target, LootRarity rarity) {
        EffectData data = this.values.get(rarity);
        return target.addEffect(new MobEffectInstance(this.effect, data.duration(), data.amplifier()));
    }

    public record EffectData(int duration, int amplifier, int cooldown) {
    }
}
