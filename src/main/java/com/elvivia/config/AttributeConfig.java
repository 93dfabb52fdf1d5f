package com.elvivia.config;

import com.elvivia.ElviVia;

import dev.shadowsoffire.placebo.config.Configuration;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;

/**
 * Manages individual attribute multipliers loaded from a separate config file.
 * This allows you to fine-tune each attribute independently.
 */
public class AttributeConfig {

    private static Configuration config;
    /**
     * Keyed by full attribute id. Only reload() fills this map; server sync never changes it.
     */
    private static final Map<ResourceLocation, Double> localAttributeMultipliers = new HashMap<>();
    /**
     * Replaced wholesale by applyServerConfig and emptied by clearServerConfig.
     */
    private static final Map<ResourceLocation, Double> serverAttributeMultipliers = new HashMap<>();
    private static boolean isConnectedToServer = false;

    /**
     * Initialize the attribute configuration file.
     */
    public static void init(File configDir) {
        config = new Configuration(new File(configDir, "attributes.cfg"));
        config.setTitle("Apotheosis Balancer - Attribute Multipliers");
        reload();
    }

    /**
     * Reload all attribute multipliers from config.
     */
    public static void reload() {
        // Cleared first so the map holds only attributes registered at this reload.
        localAttributeMultipliers.clear();

        ElviVia.LOGGER.info("Loading attribute multipliers...");

        // Iterate through all registered attributes and create config entries
        for (Attribute attribute : BuiltInRegistries.ATTRIBUTE) {
            ResourceLocation id = BuiltInRegistries.ATTRIBUTE.getKey(attribute);
            if (id == null) continue;

            // The full id (namespace:path) is the category, so attributes sharing a path in
            // different namespaces get separate entries.
            String categoryName = id.toString();
            String attributeName = id.getPath();

            // Missing entries are created at 1.0, and values are bounded to 0–100. 1.0F widens
            // exactly to 1.0, so untouched entries hit the == 1.0 skips in the mixins.
            double multiplier = config.getFloat(
                    "multiplier",
                    categoryName,
                    1.0F,
                    0.0F,
                    100.0F,
                    "Multiplier for " + attributeName + " attribute.\n" +
                            "Applied ON TOP of the global Apotheosis multiplier.\n" +
                            "Final value = global_multiplier * attribute_multiplier * base_value\n" +
                            "Examples:\n" +
                            "  1.0 = no change (uses global multiplier only)\n" +
                            "  0.5 = reduce this attribute by 50%\n" +
                            "  2.0 = double this attribute"
            );

            localAttributeMultipliers.put(id, multiplier);
        }

        // Writes newly created entries back, so the file lists every attribute registered at load
        // time.
        if (config.hasChanged()) {
            config.save();
        }

        ElviVia.LOGGER.info("Loaded {} attribute multipliers", localAttributeMultipliers.size());
    }

    /**
     * Get the multiplier for a specific attribute.
     * Returns 1.0 if the attribute is not registered or not configured.
     */
    public static double getMultiplier(Attribute attribute) {
        ResourceLocation id = BuiltInRegistries.ATTRIBUTE.getKey(attribute);
        if (id == null) return 1.0;
        return getMultiplier(id);
    }

    /**
     * Get the multiplier for a specific attribute holder.
     * Returns 1.0 if the holder has no key or the attribute is not configured.
     */
    public static double getMultiplier(Holder<Attribute> attribute) {
        return attribute.unwrapKey()
                .map(key -> getMultiplier(key.location()))
                .orElse(1.0);
    }

    /**
     * Get the multiplier for a specific attribute ResourceLocation.
     * Returns 1.0 if not configured.
     */
    public static double getMultiplier(ResourceLocation attributeId) {
        // While a server config is active, local values are ignored entirely. An attribute absent
        // from the server map yields 1.0, not its local value.
        if (isConnectedToServer) {
            return serverAttributeMultipliers.getOrDefault(attributeId, 1.0);
        }
        return localAttributeMultipliers.getOrDefault(attributeId, 1.0);
    }

    /**
     * Set server-side multipliers.
     * These override local config.
     */
    public static void applyServerConfig(Map<ResourceLocation, Double> multipliers) {
        // Replaces rather than merges. An empty map makes every attribute 1.0 until
        // clearServerConfig is called.
        isConnectedToServer = true;
        serverAttributeMultipliers.clear();
        serverAttributeMultipliers.putAll(multipliers);
        ElviVia.LOGGER.info("Received {} server attribute multipliers", multipliers.size());
    }

    /**
     * Clear server multipliers and revert to local config.
     */
    public static void clearServerConfig() {
        isConnectedToServer = false;
        serverAttributeMultipliers.clear();
        ElviVia.LOGGER.info("Cleared server attribute multipliers, reverted to local config");
    }

    /**
     * Get a copy of all locally configured attribute multipliers.
     */
    public static Map<ResourceLocation, Double> getAllMultipliers() {
        // Always return local config, even while server multipliers are active
        return new HashMap<>(localAttributeMultipliers);
    }

    /**
     * Check if currently using server config.
     */
    public static boolean isUsingServerConfig() {
        return isConnectedToServer;
    }
}
