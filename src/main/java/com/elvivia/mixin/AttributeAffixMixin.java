package com.elvivia.mixin;

import com.elvivia.BalancerConfig;
import com.elvivia.config.AttributeConfig;

import dev.shadowsoffire.apotheosis.adventure.affix.AffixInstance;
import dev.shadowsoffire.apotheosis.adventure.affix.AttributeAffix;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Mixin for AttributeAffix.ModifierInst.build()
 * Applies per-attribute multipliers from the attributes config file.
 */
@Mixin(value = AttributeAffix.ModifierInst.class, remap = false)
public class AttributeAffixMixin {

    /**
     * The attribute this modifier targets, read after build() has returned.
     */
    @Shadow @Final private Holder<Attribute> attr;

    /**
     * Inject into build() method to apply attribute-specific multiplier.
     */
    @Inject(
            method = "build(Ldev/shadowsoffire/apotheosis/adventure/affix/AffixInstance;)Lnet/minecraft/world/entity/ai/attributes/AttributeModifier;",
            at = @At("RETURN"),
            cancellable = true,
            remap = false
    )
    private void applyAttributeMultiplier(AffixInstance inst, CallbackInfoReturnable<AttributeModifier> cir) {
        // Only apply if attribute balancing is enabled
        if (!BalancerConfig.enableAttributeBalance) {
            return;
        }

        // Get the attribute-specific multiplier
        double attributeMultiplier = AttributeConfig.getMultiplier(attr);

        // Skip if no multiplier is configured (1.0 = no change)
        if (attributeMultiplier == 1.0) {
            // An exact comparison works because the config default 1.0F widens exactly to 1.0.
            return;
        }

        // Apply the multiplier to the modifier's amount
        AttributeModifier original = cir.getReturnValue();
        // Only the per-attribute multiplier applies here, not the global one. Id, name and
        // operation are copied, so only the magnitude changes. Example: amount 4 with multiplier
        // 0.5 becomes 2.
        AttributeModifier modified = new AttributeModifier(
                original.getId(),
                original.getName(),
                original.getAmount() * attributeMultiplier,
                original.getOperation()
        );

        cir.setReturnValue(modified);
    }
}
