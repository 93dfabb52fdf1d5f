/*
 * Checks that StepFunction's get, getInt, max and getForStep all scale by the multiplier of the
 * source of the rarity in RarityContext: 0.5 for apotheosis, 2.0 for additions, and
 * fallbackMultiplier (3.0) when no rarity is set. An AttributeAffix built with no rarity set takes
 * the apotheosis multiplier instead. attributes balance off leaves every value unscaled.
 */
package com.elvivia.mixin;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.elvivia.Balance;
import com.elvivia.BalancerConfig;
import com.elvivia.util.RarityContext;

import dev.shadowsoffire.apotheosis.adventure.affix.AffixInstance;
import dev.shadowsoffire.apotheosis.adventure.affix.AttributeAffix;
import dev.shadowsoffire.placebo.util.StepFunction;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier.Operation;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class StepFunctionMixinTest {
    /** get(1) = 3, getInt(1) = 3, max() = 3, getForStep(2) = 2 when unscaled. */
    private final StepFunction function = new StepFunction(1.0F, 4, 0.5F);

    @BeforeEach
    void setUp() {
        Balance.neutral();
        BalancerConfig.apotheosisMultiplier = 0.5;
        BalancerConfig.additionsMultiplier = 2.0;
        BalancerConfig.fallbackMultiplier = 3.0;
    }

    /**
     * RarityContext is set through static calls, so clearing it after each test keeps one test's
     * rarity from scaling values in the next.
     */
    @AfterEach
    void tearDown() {
        RarityContext.clear();
    }

    private void assertValues(float get, int getInt, float max, float forStep) {
        assertEquals(get, function.get(1.0F));
        assertEquals(getInt, function.getInt(1.0F));
        assertEquals(max, function.max());
        assertEquals(forStep, function.getForStep(2));
    }

    @Test
    void eachValueIsScaledByTheMultiplierOfTheRaritysSource() {
        RarityContext.set(Balance.rarity("apotheosis:epic"));
        // getInt gives 1 and not 2. The scaled 1.5 is cut to an int, and the ALWAYS_CEIL that
        // neutral() set has no effect here.
        assertValues(1.5F, 1, 1.5F, 1.0F);
        RarityContext.set(Balance.rarity("apotheotic_additions:relic"));
        assertValues(6.0F, 6, 6.0F, 4.0F);
        // With no rarity set, fallbackMultiplier 3.0 applies.
        RarityContext.clear();
        assertValues(9.0F, 9, 9.0F, 6.0F);
    }

    @Test
    void anApotheosisCallerWithNoRarityGetsTheApotheosisMultiplier() {
        // This attribute is not read from attributes.cfg, so only the source multiplier counts.
        // With no rarity set the result is 4.0 × 0.5 = 2.0, apotheosisMultiplier rather than the
        // 3.0 fallback.
        Holder<Attribute> unconfigured = new Holder<>(new Attribute("test"), Optional.empty());
        AttributeAffix.ModifierInst affix = new AttributeAffix.ModifierInst(unconfigured, Operation.ADDITION, new StepFunction(4.0F, 1, 0.0F));
        assertEquals(2.0, affix.build(new AffixInstance(UUID.randomUUID(), 0.0F)).getAmount());
    }

    @Test
    void valuesStayUnscaledWithAttributeBalanceOff() {
        // The switch wins over a set context; otherwise epic would halve every value.
        BalancerConfig.enableAttributeBalance = false;
        RarityContext.set(Balance.rarity("apotheosis:epic"));
        assertValues(3.0F, 3, 3.0F, 2.0F);
    }
}
