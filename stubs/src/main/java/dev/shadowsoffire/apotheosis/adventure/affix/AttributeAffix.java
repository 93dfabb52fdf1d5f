package dev.shadowsoffire.apotheosis.adventure.affix;

import dev.shadowsoffire.placebo.util.StepFunction;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.AttributeModifier.Operation;

/**
 * Stand-in for Apotheosis' AttributeAffix: an affix that adds one attribute modifier.
 */
public class AttributeAffix {
    /**
     * The modifier an affix adds, its amount growing with the affix level.
     */
    public record ModifierInst(Holder<Attribute> attr, Operation op, StepFunction valueFactory) {
        public AttributeModifier build(AffixInstance inst) {
            return new AttributeModifier(inst.uuid(), "affix:" + attr.value().getDescriptionId(),
                    this.valueFactory.get(inst.level()), this.op);
        }
    }
}
