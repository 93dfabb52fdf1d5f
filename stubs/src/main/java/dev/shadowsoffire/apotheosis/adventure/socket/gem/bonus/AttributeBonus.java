package dev.shadowsoffire.apotheosis.adventure.socket.gem.bonus;

import dev.shadowsoffire.apotheosis.adventure.loot.LootRarity;
import dev.shadowsoffire.placebo.util.StepFunction;

import java.util.Map;
import java.util.UUID;

import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.AttributeModifier.Operation;
import net.minecraft.world.item.ItemStack;

/**
 * Stand-in for Apotheosis' AttributeBonus: a gem bonus of one attribute modifier, its amount
 * per gem rarity.
 */
public class AttributeBonus {
    private final Attribute attribute;
    private final Operation operation;
    private final Map<LootRarity, StepFunction> values;

    public AttributeBonus(Attribute attribute, Operation operation, Map<LootRarity, StepFunction> values) {
        this.attribute = attribute;
        this.operation = operation;
        this.values = values;
    }

    public AttributeModifier read(ItemStack gem, LootRarity rarity, UUID id) {
        return new AttributeModifier(id, "apoth.gem_modifier", this.values.get(rarity).get(0), this.operation);
    }
}
