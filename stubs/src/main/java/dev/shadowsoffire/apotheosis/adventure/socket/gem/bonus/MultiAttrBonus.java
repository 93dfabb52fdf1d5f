package dev.shadowsoffire.apotheosis.adventure.socket.gem.bonus;

import dev.shadowsoffire.apotheosis.adventure.loot.LootRarity;

import java.util.Map;
import java.util.UUID;

import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.AttributeModifier.Operation;

/**
 * Stand-in for Apotheosis' MultiAttrBonus: a gem bonus of several attribute modifiers.
 */
public class MultiAttrBonus {
    /**
     * One of the modifiers, its amount per gem rarity.
     */
    public record ModifierInst(Attribute attr, Operation op, Map<LootRarity, Float> values) {
        public AttributeModifier build(UUID id, LootRarity rarity) {
            return new AttributeModifier(id, "apoth.gem_modifier", this.values.get(rarity), this.op);
        }
    }
}
