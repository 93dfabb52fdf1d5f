package dev.shadowsoffire.apotheosis.adventure.socket.gem.bonus.special;

import dev.shadowsoffire.apotheosis.adventure.loot.LootRarity;
import dev.shadowsoffire.placebo.util.StepFunction;

import java.util.Map;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.ItemStack;

/**
 * Stand-in for Apotheosis' BloodyArrowBonus: arrows fired with the gem deal more damage, by an
 * amount per gem rarity.
 */
public class BloodyArrowBonus {
    private final Map<LootRarity, StepFunction> values;

    public BloodyArrowBonus(Map<LootRarity, StepFunction> values) {
        this.values = values;
    }

    /**
     * A plain String here, whereas Apotheosis returns a text Component for gem bonus tooltips.
     */
    public String getSocketBonusTooltip(ItemStack gem, LootRarity rarity) {
        return "Arrows deal +" + this.values.get(rarity).get(0) + " damage";
    }

    public void onArrowFired(ItemStack gem, LootRarity rarity, LivingEntity user, AbstractArrow arrow) {
        arrow.setBaseDamage(arrow.getBaseDamage() + this.values.get(rarity).get(0));
    }
}
