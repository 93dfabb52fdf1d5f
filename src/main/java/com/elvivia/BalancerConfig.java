/*
 * Defines the balancer's common config entries on one shared ForgeConfigSpec builder and mirrors
 * them into plain static fields that the rest of the mod reads. onLoad copies the spec values into
 * those fields on every ModConfigEvent it receives. applyServerConfig can later overwrite all of
 * them except the two debug flags with values from a server. getMultiplierForContext picks one of
 * the three multipliers: it asks RarityContext first, then scans the call stack, then falls back.
 * shiftRarity walks the rarity registry one step at a time, and the rounding helpers turn scaled
 * floats back into integer levels under a chosen RoundingMode.
 */
package com.elvivia;

import com.elvivia.util.RarityContext;

import dev.shadowsoffire.apotheosis.adventure.loot.LootRarity;
import dev.shadowsoffire.apotheosis.adventure.loot.RarityRegistry;
import dev.shadowsoffire.placebo.reload.DynamicHolder;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.config.ModConfigEvent;

/**
 * Balancer config for Apotheosis and ApotheoticAdditions values
 */
@Mod.EventBusSubscriber(modid = ElviVia.MODID, bus = Mod.EventBusSubscriber.Bus.MOD)
public class BalancerConfig {
    /**
     * Every define call below appends its entry to this builder, so entries exist in the order the
     * static fields are declared; Java runs static initializers top to bottom, which is why SPEC
     * can only be built after the last entry.
     */
    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();

    // === RARITY MULTIPLIERS ===

    public static final ForgeConfigSpec.DoubleValue APOTHEOSIS_MULTIPLIER = BUILDER
            .comment(
                    "Multiplier for base Apotheosis values (gems, affixes, effects, etc.)",
                    "Examples:",
                    "  1.0 = default values (no change)",
                    "  0.5 = reduce all values by 50%",
                    "  2.0 = double all values",
                    "This affects ONLY base Apotheosis content:",
                    "  - Gem attribute bonuses (attack speed, damage, armor, etc.)",
                    "  - Affix attribute values",
                    "  - Durability bonuses",
                    "  - Potion effect durations and amplifiers",
                    "  - All other numerical bonuses from BASE Apotheosis",
                    "Changes require game restart to take effect."
            )
            .defineInRange("apotheosisMultiplier", 1.0, 0.0, 100.0);

    /**
     * Returned by getMultiplierForContext when RarityContext reports an ApotheoticAdditions
     * rarity; that check runs before the base Apotheosis one, so it wins if both report true.
     */
    public static final ForgeConfigSpec.DoubleValue ADDITIONS_MULTIPLIER = BUILDER
            .comment(
                    "Multiplier for ApotheoticAdditions values",
                    "This is separate from base Apotheosis multiplier!",
                    "ApotheoticAdditions adds new rarities: Relic, Heirloom, Esoteric",
                    "and many new gems and affixes with higher values.",
                    "Examples:",
                    "  1.0 = default values",
                    "  0.7 = reduce by 30% (recommended for balance)",
                    "  0.5 = reduce by 50%",
                    "This affects ONLY ApotheoticAdditions content.",
                    "Changes require game restart to take effect."
            )
            .defineInRange("additionsMultiplier", 1.0, 0.0, 100.0);

    /**
     * getMultiplierForContext returns this only when RarityContext matched neither case or threw,
     * and no stack frame matched either.
     */
    public static final ForgeConfigSpec.DoubleValue FALLBACK_MULTIPLIER = BUILDER
            .comment(
                    "Fallback multiplier used when mod detection fails",
                    "This is used for any StepFunction calls that can't be traced",
                    "to either Apotheosis or ApotheoticAdditions.",
                    "Usually you want this to match apotheosisMultiplier."
            )
            .defineInRange("fallbackMultiplier", 1.0, 0.0, 100.0);

    public static final ForgeConfigSpec.DoubleValue QUALITY_MULTIPLIER = BUILDER
            .comment(
                    "Multiplier for quality values in affix loot entries",
                    "Quality affects:",
                    "  1. Luck-based selection (higher quality = more likely with luck)",
                    "  2. Number of affixes that can roll on items",
                    "Examples:",
                    "  1.0 = no change (default)",
                    "  0.5 = reduce quality by 50% (fewer affixes, less luck impact)",
                    "  0.7 = reduce quality by 30%",
                    "This is VERY useful for balance - lower quality = simpler items with fewer affixes!",
                    "Changes require game restart to take effect."
            )
            .defineInRange("qualityMultiplier", 1.0, 0.0, 100.0);

    /**
     * The clamping the text describes is what shiftRarity does: one registry step per unit,
     * stopping early at either end of the registry or where the namespace would change, so -10
     * from a low rarity may move only a step or two.
     */
    public static final ForgeConfigSpec.IntValue MIN_RARITY_OFFSET = BUILDER
            .comment(
                    "Shift min_rarity for all affix loot entries (weapons, armor, etc.)",
                    "Positive values increase minimum rarity, negative values decrease it.",
                    "Examples:",
                    "  0 = no change (default)",
                    "  -1 = decrease by one rarity level (rare \u2192 uncommon)",
                    "  -2 = decrease by two levels (mythic \u2192 rare)",
                    "  +1 = increase by one level (common \u2192 uncommon)",
                    "Clamped to valid rarity range (won't go below common or above ancient).",
                    "Changes require game restart to take effect."
            )
            .defineInRange("minRarityOffset", 0, -10, 10);

    /**
     * Cached in maxRarityOffset; both offsets are among the values a server can replace through
     * applyServerConfig.
     */
    public static final ForgeConfigSpec.IntValue MAX_RARITY_OFFSET = BUILDER
            .comment(
                    "Shift max_rarity for all affix loot entries (weapons, armor, etc.)",
                    "Positive values increase maximum rarity, negative values decrease it.",
                    "Examples:",
                    "  0 = no change (default)",
                    "  -1 = decrease by one rarity level (mythic \u2192 epic)",
                    "  -2 = decrease by two levels (mythic \u2192 rare)",
                    "  +1 = increase by one level (rare \u2192 epic)",
                    "Clamped to valid rarity range.",
                    "Changes require game restart to take effect."
            )
            .defineInRange("maxRarityOffset", 0, -10, 10);

    // === ENABLE/DISABLE COMPONENT MULTIPLIERS ===

    public static final ForgeConfigSpec.BooleanValue ENABLE_ATTRIBUTE_BALANCE = BUILDER
            .comment("Enable balancing for attribute bonuses (attack speed, damage, armor, etc.)")
            .define("enableAttributeBalance", true);

    /**
     * Each of these four switches is only copied into a cached boolean, which applyServerConfig
     * can replace with the server's value.
     */
    public static final ForgeConfigSpec.BooleanValue ENABLE_ENCHANTMENT_BALANCE = BUILDER
            .comment("Enable balancing for enchantment level bonuses from gems")
            .define("enableEnchantmentBalance", true);

    public static final ForgeConfigSpec.BooleanValue ENABLE_POTION_BALANCE = BUILDER
            .comment("Enable balancing for potion effect bonuses (duration, amplifier, cooldown)")
            .define("enablePotionBalance", true);

    public static final ForgeConfigSpec.BooleanValue ENABLE_SPECIAL_BALANCE = BUILDER
            .comment("Enable balancing for special bonuses (bloody_arrow, leech_block, etc.)")
            .define("enableSpecialBalance", true);

    // === ROUNDING BEHAVIOR ===

    public static final ForgeConfigSpec.EnumValue<RoundingMode> ENCHANTMENT_ROUNDING = BUILDER
            .comment(
                    "Rounding mode for enchantment levels:",
                    "  STANDARD - Math.round() standard rounding (1.5 -> 2, 1.4 -> 1)",
                    "  CEIL_IF_ABOVE_ONE - If result > 1.0, round up to at least 2 (1.05 -> 2)",
                    "  ALWAYS_CEIL - Always round up (1.1 -> 2)",
                    "  ALWAYS_FLOOR - Always round down (1.9 -> 1)"
            )
            .defineEnum("enchantmentRounding", RoundingMode.ALWAYS_CEIL);

    /**
     * With the default ALWAYS_CEIL any fractional amplifier goes up, e.g. 0.2 ceils to 1.
     */
    public static final ForgeConfigSpec.EnumValue<RoundingMode> POTION_ROUNDING = BUILDER
            .comment(
                    "Rounding mode for potion effect amplifiers (levels):",
                    "  STANDARD - Math.round() standard rounding",
                    "  CEIL_IF_ABOVE_ONE - If result > 1.0, round up to at least 2",
                    "  ALWAYS_CEIL - Always round up",
                    "  ALWAYS_FLOOR - Always round down"
            )
            .defineEnum("potionRounding", RoundingMode.ALWAYS_CEIL);

    // === DEBUG ===

    public static final ForgeConfigSpec.BooleanValue ENABLE_DEBUG_LOGGING = BUILDER
            .comment(
                    "Enable debug logging to see when values are being multiplied",
                    "Shows which multiplier is being applied and from which mod.",
                    "WARNING: Creates a LOT of log messages!"
            )
            .define("enableDebugLogging", false);

    /**
     * getMultiplierForContext logs only when both this and enableDebugLogging are on, while
     * shiftRarity's boundary messages need only enableDebugLogging.
     */
    public static final ForgeConfigSpec.BooleanValue SHOW_CALLER_INFO = BUILDER
            .comment(
                    "Show detailed caller information in debug logs",
                    "Includes full stack trace analysis.",
                    "Only works if enableDebugLogging is true."
            )
            .define("showCallerInfo", false);

    /**
     * Package-private so ElviVia can register it; the helpers below read only the cached statics,
     * never these spec values.
     */
    static final ForgeConfigSpec SPEC = BUILDER.build();

    // === CACHED VALUES ===

    public static double apotheosisMultiplier;
    /**
     * The cached statics start at Java defaults (0.0, 0, false, null) until onLoad first runs, and
     * then hold whichever of onLoad or applyServerConfig wrote last.
     */
    public static double additionsMultiplier;
    public static double fallbackMultiplier;
    public static double qualityMultiplier;
    public static int minRarityOffset;
    public static int maxRarityOffset;

    public static boolean enableAttributeBalance;
    public static boolean enableEnchantmentBalance;
    public static boolean enablePotionBalance;
    public static boolean enableSpecialBalance;

    public static RoundingMode enchantmentRounding;
    public static RoundingMode potionRounding;

    /**
     * The two debug flags are set only by onLoad; applyServerConfig takes no parameters for them,
     * so each side keeps its own.
     */
    public static boolean enableDebugLogging;
    public static boolean showCallerInfo;

    // === ENUMS ===

    public enum RoundingMode {
        STANDARD,
        /**
         * Above 1.0 this yields at least 2; at or below 1.0 it behaves like STANDARD, e.g. 1.0
         * rounds to 1 and 0.4 to the caller's minimum.
         */
        CEIL_IF_ABOVE_ONE,
        ALWAYS_CEIL,
        ALWAYS_FLOOR
    }

    // === EVENT HANDLER ===

    @SubscribeEvent
    static void onLoad(ModConfigEvent event) {
        // Runs without checking which config fired; the ElviVia constructor registers only SPEC,
        // and a reload here replaces any values a server applied earlier.
        apotheosisMultiplier = APOTHEOSIS_MULTIPLIER.get();
        additionsMultiplier = ADDITIONS_MULTIPLIER.get();
        fallbackMultiplier = FALLBACK_MULTIPLIER.get();
        qualityMultiplier = QUALITY_MULTIPLIER.get();
        minRarityOffset = MIN_RARITY_OFFSET.get();
        maxRarityOffset = MAX_RARITY_OFFSET.get();

        enableAttributeBalance = ENABLE_ATTRIBUTE_BALANCE.get();
        enableEnchantmentBalance = ENABLE_ENCHANTMENT_BALANCE.get();
        enablePotionBalance = ENABLE_POTION_BALANCE.get();
        enableSpecialBalance = ENABLE_SPECIAL_BALANCE.get();

        enchantmentRounding = ENCHANTMENT_ROUNDING.get();
        potionRounding = POTION_ROUNDING.get();

        enableDebugLogging = ENABLE_DEBUG_LOGGING.get();
        showCallerInfo = SHOW_CALLER_INFO.get();

        // The four enable switches and the two rounding modes are cached above but left out of
        // this summary.
        ElviVia.LOGGER.info("========================================");
        ElviVia.LOGGER.info("Apotheosis Balancer config loaded:");
        ElviVia.LOGGER.info("  Apotheosis multiplier:    {}", apotheosisMultiplier);
        ElviVia.LOGGER.info("  Additions multiplier:     {}", additionsMultiplier);
        ElviVia.LOGGER.info("  Fallback multiplier:      {}", fallbackMultiplier);
        ElviVia.LOGGER.info("  Quality multiplier:       {}", qualityMultiplier);
        ElviVia.LOGGER.info("  Min rarity offset:        {}", minRarityOffset);
        ElviVia.LOGGER.info("  Max rarity offset:        {}", maxRarityOffset);
        ElviVia.LOGGER.info("  Debug logging:            {}", enableDebugLogging);
        ElviVia.LOGGER.info("  Show caller info:         {}", showCallerInfo);
        ElviVia.LOGGER.info("========================================");
    }

    /**
     * Applies the values a server sent, in the order ConfigSyncPacket.handle passes them. They
     * replace the cached values until the config file is loaded again.
     */
    public static void applyServerConfig(double apotheosisMultiplier, double additionsMultiplier,
                                         double fallbackMultiplier, double qualityMultiplier,
                                         int minRarityOffset, int maxRarityOffset,
                                         boolean enableAttributeBalance, boolean enableEnchantmentBalance,
                                         boolean enablePotionBalance, boolean enableSpecialBalance,
                                         RoundingMode enchantmentRounding, RoundingMode potionRounding) {
        // Values are assigned as received, without the range limits the spec applies to file
        // values.
        BalancerConfig.apotheosisMultiplier = apotheosisMultiplier;
        BalancerConfig.additionsMultiplier = additionsMultiplier;
        BalancerConfig.fallbackMultiplier = fallbackMultiplier;
        BalancerConfig.qualityMultiplier = qualityMultiplier;
        BalancerConfig.minRarityOffset = minRarityOffset;
        BalancerConfig.maxRarityOffset = maxRarityOffset;
        BalancerConfig.enableAttributeBalance = enableAttributeBalance;
        BalancerConfig.enableEnchantmentBalance = enableEnchantmentBalance;
        BalancerConfig.enablePotionBalance = enablePotionBalance;
        BalancerConfig.enableSpecialBalance = enableSpecialBalance;
        BalancerConfig.enchantmentRounding = enchantmentRounding;
        BalancerConfig.potionRounding = potionRounding;
    }

    // === HELPER METHODS ===

    /**
     * Determines which multiplier to use based on the current rarity context
     */
    public static double getMultiplierForContext() {
        // If neither RarityContext check is true the try block falls through, and any exception it
        // throws is swallowed; both cases continue to the stack scan.
        try {
            if (RarityContext.isApotheoticAdditions()) {
                if (enableDebugLogging && showCallerInfo) {
                    ElviVia.LOGGER.debug("Detected ApotheoticAdditions rarity: {}", RarityContext.getRarityId());
                }
                return additionsMultiplier;
            } else if (RarityContext.isBaseApotheosis()) {
                if (enableDebugLogging && showCallerInfo) {
                    ElviVia.LOGGER.debug("Detected Apotheosis rarity: {}", RarityContext.getRarityId());
                }
                return apotheosisMultiplier;
            }
        } catch (Exception e) {
            // Fallback to stack trace if context detection fails
        }

        // Fallback: check stack trace
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        // The first frame whose class name contains "apotheosis" but not "elvivia"
        // wins, so this mod's own frames never count. The match is case-sensitive, and this path
        // can only yield apotheosisMultiplier, never additionsMultiplier.
        for (StackTraceElement element : stackTrace) {
            // getStackTrace also returns frames for Thread and this class; neither matches, while
            // a frame from dev.shadowsoffire.apotheosis.adventure would.
            String className = element.getClassName();

            if (className.contains("apotheosis") && !className.contains("elvivia")) {
                if (enableDebugLogging && showCallerInfo) {
                    ElviVia.LOGGER.debug("Detected Apotheosis call from stack trace: {}", className);
                }
                return apotheosisMultiplier;
            }
        }

        // Ultimate fallback
        if (enableDebugLogging && showCallerInfo) {
            ElviVia.LOGGER.debug("Using fallback multiplier (no context detected)");
        }
        // Reached when nothing above returned.
        return fallbackMultiplier;
    }

    /**
     * Shifts a rarity up or down by the given offset.
     * IMPORTANT: Cannot shift beyond namespace boundaries (e.g., base Apotheosis rarities
     * cannot be shifted into ApotheoticAdditions rarities, and vice versa).
     *
     * @param holder The current rarity holder
     * @param offset The shift amount (positive = up/next, negative = down/prev)
     * @return The shifted rarity holder, clamped to valid range within the same namespace
     */
    public static DynamicHolder<LootRarity> shiftRarity(DynamicHolder<LootRarity> holder, int offset) {
        // A zero offset or an unbound holder comes back as the same holder without touching the
        // registry.
        if (offset == 0 || !holder.isBound()) {
            return holder;
        }

        try {
            DynamicHolder<LootRarity> current = holder;
            // Get the namespace of the original rarity
            String originalNamespace = current.getId().m_135827_();

            // Each step's id is compared with originalNamespace, the value m_135827_ gives for the
            // starting id; since a step is accepted only on a match, this equals comparing with
            // the current rarity.
            if (offset > 0) {
                // Shift up using next()
                for (int i = 0; i < offset; i++) {
                    // The top is detected by reference equality, when next hands back the same
                    // holder. Example: offset 3 from a rarity two below the last one in its
                    // namespace takes two steps, the third hits the end or the boundary, and the
                    // result is two levels up.
                    DynamicHolder<LootRarity> next = RarityRegistry.next(current);
                    if (next == current) {
                        // Reached max, stop here
                        break;
                    }

                    // Check if next rarity is in the same namespace
                    String nextNamespace = next.getId().m_135827_();
                    if (!nextNamespace.equals(originalNamespace)) {
                        // Would cross namespace boundary, stop here
                        if (enableDebugLogging) {
                            ElviVia.LOGGER.debug("Rarity shift stopped at namespace boundary: {} (can't cross to {})",
                                    current.getId(), next.getId());
                        }
                        break;
                    }

                    current = next;
                }
            } else {
                // Shift down using prev()
                for (int i = 0; i < Math.abs(offset); i++) {
                    // Mirrors the upward loop using prev; Math.abs(Integer.MIN_VALUE) is still
                    // negative, so that offset runs zero steps and returns the holder unchanged.
                    DynamicHolder<LootRarity> prev = RarityRegistry.prev(current);
                    if (prev == current) {
                        // Reached min, stop here
                        break;
                    }

                    // Check if prev rarity is in the same namespace
                    String prevNamespace = prev.getId().m_135827_();
                    if (!prevNamespace.equals(originalNamespace)) {
                        // Would cross namespace boundary, stop here
                        if (enableDebugLogging) {
                            ElviVia.LOGGER.debug("Rarity shift stopped at namespace boundary: {} (can't cross to {})",
                                    current.getId(), prev.getId());
                        }
                        break;
                    }

                    current = prev;
                }
            }

            // The result may lie fewer than |offset| steps from holder, and callers get no signal
            // of how far it moved.
            return current;
        } catch (Exception e) {
            // An exception anywhere in the walk, even partway through, is logged and discards the
            // partial walk, giving back the original holder.
            ElviVia.LOGGER.error("Failed to shift rarity: ", e);
            return holder;
        }
    }

    /**
     * Applies rounding based on the configured mode
     */
    public static int applyRounding(float value, RoundingMode mode) {
        // Minimum 1: with ALWAYS_FLOOR, 0.7 floors to 0 and is raised to 1; with STANDARD, 0.4
        // rounds to 0 and is raised to 1.
        return applyRoundingInternal(value, mode, 1);
    }

    /**
     * Applies rounding based on the configured mode with minimum 0 (for potions)
     */
    public static int applyRoundingForPotions(float value, RoundingMode mode) {
        // Minimum 0, so a scaled value can round away entirely: STANDARD turns 0.4 into 0, where
        // applyRounding would give 1.
        return applyRoundingInternal(value, mode, 0);
    }

    /**
     * Internal rounding method that allows different minimum values
     */
    private static int applyRoundingInternal(float value, RoundingMode mode, int minValue) {
        // A null mode, as the cached fields hold before onLoad, makes this switch throw
        // NullPointerException.
        switch (mode) {
            case STANDARD:
                // Math.round on a float rounds halves upward: 1.5 gives 2, 2.5 gives 3, -0.5 gives
                // 0.
                return Math.max(minValue, Math.round(value));

            case CEIL_IF_ABOVE_ONE:
                // If we're going UP (>1.0), make sure we go at least to 2
                if (value > 1.0f) {
                    // minValue plays no part here, e.g. 1.05 ceils to 2 and 3.2 to 4.
                    return Math.max(2, (int) Math.ceil(value));
                } else {
                    return Math.max(minValue, Math.round(value));
                }

            case ALWAYS_CEIL:
                // e.g. 1.1 gives 2, -0.5 ceils to 0 and then takes the minimum, and a float beyond
                // int range casts to Integer.MAX_VALUE.
                return Math.max(minValue, (int) Math.ceil(value));

            case ALWAYS_FLOOR:
                // e.g. 1.9 gives 1, and 0.5 gives 0, which applyRounding raises to 1 and
                // applyRoundingForPotions leaves at 0.
                return Math.max(minValue, (int) Math.floor(value));

            default:
                // Not reached with the four defined constants; an added constant without its own
                // case would round like STANDARD.
                return Math.max(minValue, Math.round(value));
        }
    }
}
