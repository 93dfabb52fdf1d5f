/*
 * Checks that gem bonus values are scaled by the multiplier of the source of the gem's rarity.
 * setUp makes apotheosis rarities 0.5 and additions rarities 1.5, so epic halves a value and
 * heirloom multiplies it by 1.5. Whole-number results follow BalancerConfig's rounding mode for
 * their kind, and each enable switch turns its kind of scaling off. RarityContext must be empty
 * again after the bonus methods return.
 */
package com.elvivia.mixin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.elvivia.Balance;
import com.elvivia.BalancerConfig;
import com.elvivia.BalancerConfig.RoundingMode;
import com.elvivia.config.AttributeConfig;
import com.elvivia.util.RarityContext;

import dev.shadowsoffire.apotheosis.adventure.affix.AffixInstance;
import dev.shadowsoffire.apotheosis.adventure.affix.AttributeAffix;
import dev.shadowsoffire.apotheosis.adventure.loot.LootRarity;
import dev.shadowsoffire.apotheosis.adventure.socket.gem.bonus.AttributeBonus;
import dev.shadowsoffire.apotheosis.adventure.socket.gem.bonus.EnchantmentBonus;
import dev.shadowsoffire.apotheosis.adventure.socket.gem.bonus.MultiAttrBonus;
import dev.shadowsoffire.apotheosis.adventure.socket.gem.bonus.PotionBonus;
import dev.shadowsoffire.apotheosis.adventure.socket.gem.bonus.special.BloodyArrowBonus;
import dev.shadowsoffire.apotheosis.adventure.socket.gem.bonus.special.LeechBlockBonus;
import dev.shadowsoffire.placebo.util.StepFunction;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.AttributeModifier.Operation;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GemBonusMixinTest {
    private static final ItemStack GEM = new ItemStack("apotheosis:gem");
    private static final UUID ID = UUID.randomUUID();
    /**
     * These rarities are looked up once per test instance. epic takes apotheosisMultiplier and
     * heirloom takes additionsMultiplier.
     */
    private final LootRarity epic = Balance.rarity("apotheosis:epic");
    private final LootRarity heirloom = Balance.rarity("apotheotic_additions:heirloom");

    @BeforeEach
    void setUp() {
        Balance.neutral();
        // The two sources get different multipliers, so a result shows which one was used.
        BalancerConfig.apotheosisMultiplier = 0.5;
        BalancerConfig.additionsMultiplier = 1.5;
    }

    @Test
    void enchantmentLevelIsScaledInTheTooltipAndTheAppliedLevels() {
        EnchantmentBonus bonus = new EnchantmentBonus("minecraft:sharpness", Balance.everyRarity(3));
        Map<String, Integer> levels = new HashMap<>();
        // 3 × 0.5 = 1.5, which the neutral ALWAYS_CEIL rounds to 2, both in the merged level map
        // and in the tooltip.
        bonus.getEnchantmentLevels(GEM, epic, levels);
        assertEquals(Map.of("minecraft:sharpness", 2), levels);
        assertEquals("+2 minecraft:sharpness", bonus.getSocketBonusTooltip(GEM, epic));
        // The rarity used during the calls is cleared afterwards, so later values with no rarity
        // are not scaled as epic.
        assertNull(RarityContext.getHolder());
    }

    @Test
    void eachRoundingModeGivesItsResultOnOneScaledLevel() {
        EnchantmentBonus bonus = new EnchantmentBonus("minecraft:sharpness", Balance.everyRarity(3));
        // 3 × 0.35 = 1.05. STANDARD and ALWAYS_FLOOR give 1, while CEIL_IF_ABOVE_ONE and
        // ALWAYS_CEIL give 2.
        BalancerConfig.apotheosisMultiplier = 0.35;
        Map<RoundingMode, String> expected = Map.of(RoundingMode.STANDARD, "+1", RoundingMode.CEIL_IF_ABOVE_ONE, "+2",
                RoundingMode.ALWAYS_CEIL, "+2", RoundingMode.ALWAYS_FLOOR, "+1");
        expected.forEach((mode, level) -> {
            BalancerConfig.enchantmentRounding = mode;
            // The mode name is the failure message, so a failing mode is named.
            assertEquals(level + " minecraft:sharpness", bonus.getSocketBonusTooltip(GEM, epic), mode.name());
        });
        // 3 × 0.1 = 0.3, which a plain floor would make 0. The tooltip still shows +1, so a scaled
        // level is kept at 1 or more.
        BalancerConfig.apotheosisMultiplier = 0.1;
        BalancerConfig.enchantmentRounding = RoundingMode.ALWAYS_FLOOR;
        assertEquals("+1 minecraft:sharpness", bonus.getSocketBonusTooltip(GEM, epic));
    }

    @Test
    void potionCooldownIsScaledAndTheContextCleared() {
        PotionBonus bonus = new PotionBonus(new MobEffect("minecraft:speed"), Balance.everyRarity(new PotionBonus.EffectData(200, 1, 600)));
        // The cooldown of 600 becomes 600 × 0.5 = 300 for epic and 600 × 1.5 = 900 for heirloom.
        assertEquals(300, bonus.getCooldown(epic));
        assertEquals(900, bonus.getCooldown(heirloom));
        assertNull(RarityContext.getHolder());
    }

    @Test
    void appliedEffectHasItsDurationAndAmplifierScaled() {
        PotionBonus bonus = new PotionBonus(new MobEffect("minecraft:speed"), Balance.everyRarity(new PotionBonus.EffectData(200, 1, 600)));
        MobEffectInstance ceil = applied(bonus);
        // Duration 200 × 0.5 = 100. Amplifier 1 × 0.5 = 0.5, and ALWAYS_CEIL rounds that up to 1.
        assertEquals(100, ceil.getDuration());
        assertEquals(1, ceil.getAmplifier());
        BalancerConfig.potionRounding = RoundingMode.ALWAYS_FLOOR;
        // ALWAYS_FLOOR turns the same 0.5 amplifier into 0.
        assertEquals(0, applied(bonus).getAmplifier());
        BalancerConfig.enablePotionBalance = false;
        // With potion balance off, the data's own 200 and 1 pass through, even though ALWAYS_FLOOR
        // is still set.
        MobEffectInstance off = applied(bonus);
        assertEquals(200, off.getDuration());
        assertEquals(1, off.getAmplifier());
    }

    /**
     * A new entity for each call, so index 0 holds the effect this call added.
     */
    private MobEffectInstance applied(PotionBonus bonus) {
        LivingEntity target = new LivingEntity(20.0F);
        bonus.applyEffect(GEM, target, epic);
        return target.getActiveEffects().get(0);
    }

    @Test
    void leechBlockHealFactorAndCooldownAreScaledInTheTooltipAndOnABlock() {
        LeechBlockBonus bonus = new LeechBlockBonus(Balance.everyRarity(0.5F), Balance.everyRarity(100));
        // The heal factor 0.5 × 0.5 = 0.25 shows as 25.0%, and the cooldown 100 × 0.5 = 50.
        assertEquals("Heals 25.0% of blocked damage, cooldown 50 ticks", bonus.getSocketBonusTooltip(GEM, epic));
        LivingEntity blocker = new LivingEntity(10.0F);
        // heirloom scales up instead: the factor is 0.5 × 1.5 = 0.75, so 8 blocked damage heals 6
        // and health goes from 10 to 16. The cooldown is 100 × 1.5 = 150.
        bonus.onShieldBlock(GEM, heirloom, blocker, new DamageSource("mob"), 8.0F);
        assertEquals(16.0F, blocker.getHealth());
        assertEquals(150, blocker.getCooldown("leech_block"));
        BalancerConfig.apotheosisMultiplier = 0.001;
        // The factor 0.5 × 0.001 = 0.0005 would show 0.05%, but 1.0% is shown, so the factor is
        // held at 0.01. The cooldown 100 × 0.001 = 0.1 drops to 0.
        assertEquals("Heals 1.0% of blocked damage, cooldown 0 ticks", bonus.getSocketBonusTooltip(GEM, epic));
    }

    @Test
    void bloodyArrowAndAttributeBonusValuesFollowTheGemsRarity() {
        BloodyArrowBonus arrows = new BloodyArrowBonus(Balance.everyRarity(new StepFunction(2.0F, 1, 0.0F)));
        // StepFunction(2.0, 1, 0.0) gives 2.0 at 0, and heirloom makes that 2.0 × 1.5 = 3.0.
        assertEquals("Arrows deal +3.0 damage", arrows.getSocketBonusTooltip(GEM, heirloom));
        AbstractArrow arrow = new AbstractArrow();
        // epic adds 2.0 × 0.5 = 1.0 to the arrow's starting base damage.
        arrows.onArrowFired(GEM, epic, new LivingEntity(20.0F), arrow);
        assertEquals(3.0, arrow.getBaseDamage());

        AttributeBonus armor = new AttributeBonus(new Attribute("armor"), Operation.ADDITION, Balance.everyRarity(new StepFunction(2.0F, 1, 0.0F)));
        // The same function read through AttributeBonus gives 3.0 for heirloom and 1.0 for epic.
        assertEquals(3.0, armor.read(GEM, heirloom, ID).getAmount());
        assertEquals(1.0, armor.read(GEM, epic, ID).getAmount());
        assertNull(RarityContext.getHolder());
    }

    @Test
    void multiAttributeAmountsAreScaledUnlessAttributeBalanceIsOff() {
        MultiAttrBonus.ModifierInst modifier = new MultiAttrBonus.ModifierInst(new Attribute("speed"), Operation.MULTIPLY_BASE, Balance.everyRarity(0.25F));
        // 0.25 × 0.5 = 0.125 for epic. With attribute balance off, the raw 0.25 comes back.
        assertEquals(0.125, modifier.build(ID, epic).getAmount());
        BalancerConfig.enableAttributeBalance = false;
        assertEquals(0.25, modifier.build(ID, epic).getAmount());
    }

    @Test
    void attributeAffixAmountIsScaledByTheAttributesOwnMultiplier(@TempDir Path dir) throws Exception {
        // Set back to 1.0 so that only armor's own 0.25 from attributes.cfg changes the amount.
        BalancerConfig.apotheosisMultiplier = 1.0;
        Files.writeString(dir.resolve("attributes.cfg"), "\"minecraft:generic.armor\" {\n    F:multiplier=0.25\n}\n");
        // Loads the file straight into AttributeConfig from the temporary folder, without Loader.
        AttributeConfig.init(dir.toFile());
        Attribute armor = BuiltInRegistries.ATTRIBUTE.get(new ResourceLocation("minecraft", "generic.armor"));
        AttributeAffix.ModifierInst affix = new AttributeAffix.ModifierInst(BuiltInRegistries.ATTRIBUTE.wrapAsHolder(armor),
                Operation.MULTIPLY_TOTAL, new StepFunction(4.0F, 1, 0.0F));
        // At level 0 the StepFunction gives 4.0, and 4.0 × 0.25 = 1.0. The id, name and operation
        // come through unchanged.
        AttributeModifier modifier = affix.build(new AffixInstance(ID, 0.0F));
        assertEquals(1.0, modifier.getAmount());
        assertEquals(ID, modifier.getId());
        assertEquals("affix:attribute.name.generic.armor", modifier.getName());
        assertEquals(Operation.MULTIPLY_TOTAL, modifier.getOperation());
    }
}
