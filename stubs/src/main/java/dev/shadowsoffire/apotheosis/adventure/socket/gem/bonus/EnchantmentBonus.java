package dev.shadowsoffire.apotheosis.adventure.socket.gem.bonus;

import dev.shadowsoffire.apotheosis.adventure.loot.LootRarity;

import java.util.Map;

import net.minecraft.world.item.ItemStack;

/**
 * Stand-in for Apotheosis' EnchantmentBonus: a gem bonus of enchantment levels, per gem rarity.
 */
public class EnchantmentBonus {
    private final String enchantment;
    private final Map<LootRarity, Integer> values;

    public EnchantmentBonus(String enchantment, Map<LootRarity, Integer> values) {
        this.enchantment = enchantment;
        this.values = values;
    }

    public String getSocketBonusTooltip(ItemStack gem, LootRarity rarity) {
        int level = this.values.get(rarity);
        return "+" + level + " " + this.enchantment;
    }

    /** Adds this gem's level of its enchantment to the item's enchantment levels. */
    public void getEnchantmentLevels(ItemStack gemStack, LootRarity rarity, Map<String, Integer> enchantments) {
        int level = this.values.get(rarity);
        enchantments.merge(this.enchantment, level, Integer::sum);
    }
}
