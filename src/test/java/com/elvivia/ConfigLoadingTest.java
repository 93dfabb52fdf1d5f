/*
 * Checks Loader.load against a temporary game directory. It reads elvivia-common.toml and
 * attributes.cfg into BalancerConfig's static fields and into AttributeConfig. It clamps or
 * replaces bad values in both the fields and the files. It creates either file with every entry
 * when the file is missing. Each test first writes its file through config() and then loads, so
 * the loader reads that text instead of creating defaults.
 */
package com.elvivia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elvivia.BalancerConfig.RoundingMode;
import com.elvivia.config.AttributeConfig;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.host.Loader;

class ConfigLoadingTest {
    /**
     * JUnit gives each test method a new empty directory, so a file written in one test is absent
     * in the next.
     */
    @TempDir
    Path gameDir;

    /**
     * Creates gameDir/config if needed, then writes the file there. Call it before Loader.load,
     * because load creates any file that is missing.
     */
    private Path config(String name, String text) throws Exception {
        Path file = gameDir.resolve("config").resolve(name);
        Files.createDirectories(file.getParent());
        Files.writeString(file, text);
        return file;
    }

    private static Attribute attribute(String path) {
        // Looks up a vanilla attribute by its path in the minecraft namespace, for example
        // "generic.armor".
        return BuiltInRegistries.ATTRIBUTE.get(new ResourceLocation("minecraft", path));
    }

    @Test
    void valuesInTheTomlFileReachTheCachedFields() throws Exception {
        // Only four keys are given. The rounding mode is a quoted enum name, and the test checks
        // that each of the four reaches its field.
        config("elvivia-common.toml", "apotheosisMultiplier = 0.5\nminRarityOffset = -2\nenableSpecialBalance = false\n"
                + "enchantmentRounding = \"STANDARD\"\n");
        Loader.load(gameDir);
        assertEquals(0.5, BalancerConfig.apotheosisMultiplier);
        assertEquals(-2, BalancerConfig.minRarityOffset);
        assertFalse(BalancerConfig.enableSpecialBalance);
        assertEquals(RoundingMode.STANDARD, BalancerConfig.enchantmentRounding);
    }

    @Test
    void anOutOfRangeValueAndAMisspeltRoundingModeAreCorrectedInFileAndField() throws Exception {
        // 250.0 is above the accepted range, and ALWAYS_CIEL is no RoundingMode name. The asserts
        // show the first clamped to 100.0 and the second replaced by ALWAYS_CEIL.
        Path file = config("elvivia-common.toml", "qualityMultiplier = 250.0\npotionRounding = \"ALWAYS_CIEL\"\n");
        Loader.load(gameDir);
        assertEquals(100.0, BalancerConfig.qualityMultiplier);
        assertEquals(RoundingMode.ALWAYS_CEIL, BalancerConfig.potionRounding);
        // The file is read back after load, so the corrected values must have been written to disk
        // as well as to the fields.
        String text = Files.readString(file);
        assertTrue(text.contains("qualityMultiplier = 100.0"), text);
        assertTrue(text.contains("potionRounding = \"ALWAYS_CEIL\""), text);
    }

    @Test
    void missingFilesAreCreatedWithEveryEntry() throws Exception {
        // No file is written first, so load must create both files.
        Loader.load(gameDir);
        String toml = Files.readString(gameDir.resolve("config/elvivia-common.toml"));
        for (String key : List.of("apotheosisMultiplier", "additionsMultiplier", "fallbackMultiplier", "qualityMultiplier",
                "minRarityOffset", "maxRarityOffset", "enableAttributeBalance", "enableEnchantmentBalance",
                "enablePotionBalance", "enableSpecialBalance", "enchantmentRounding", "potionRounding",
                "enableDebugLogging", "showCallerInfo")) {
            // The leading "\n" requires each key to start its own line, so a key found only inside
            // another key or after a comment sign does not pass.
            assertTrue(toml.contains("\n" + key + " = "), key);
        }
        String cfg = Files.readString(gameDir.resolve("config/attributes.cfg"));
        // Each registered attribute needs its own quoted block, keyed by its registry id.
        for (Attribute attribute : BuiltInRegistries.ATTRIBUTE) {
            assertTrue(cfg.contains("\"" + BuiltInRegistries.ATTRIBUTE.getKey(attribute) + "\" {"), cfg);
        }
    }

    @Test
    void attributeMultipliersAreReadAddedAndClamped() throws Exception {
        // Two blocks are given: armor's 2.5 is within range and attack_damage's 250 is above it.
        // max_health has no block.
        Path file = config("attributes.cfg", "\"minecraft:generic.armor\" {\n    F:multiplier=2.5\n}\n"
                + "\"minecraft:generic.attack_damage\" {\n    F:multiplier=250\n}\n");
        Loader.load(gameDir);
        assertEquals(2.5, AttributeConfig.getMultiplier(attribute("generic.armor")));
        assertEquals(100.0, AttributeConfig.getMultiplier(attribute("generic.attack_damage")));
        // An attribute with no block reads as 1.0, so its values are left as they are.
        assertEquals(1.0, AttributeConfig.getMultiplier(attribute("generic.max_health")));
        String text = Files.readString(file);
        // The clamped 100.0 is written back, and so is a new block for the absent max_health,
        // using the same brace layout.
        assertTrue(text.contains("F:multiplier=100.0"), text);
        assertTrue(text.contains("\"minecraft:generic.max_health\" {\n"), text);
    }
}
