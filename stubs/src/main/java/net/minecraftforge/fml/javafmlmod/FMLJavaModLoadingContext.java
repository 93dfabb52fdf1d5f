/*
 * Registering only records the config here; unlike Forge, nothing loads it, and getConfigs has no
 * Forge counterpart.
 */
package net.minecraftforge.fml.javafmlmod;

import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.fml.config.ModConfig;

/**
 * Stand-in for Forge's FMLJavaModLoadingContext: what the loader hands a mod's constructor.
 */
public class FMLJavaModLoadingContext {
    private final String modId;
    private final EventBus modEventBus;
    private final List<ModConfig> configs = new ArrayList<>();

    public FMLJavaModLoadingContext(String modId, EventBus modEventBus) {
        this.modId = modId;
        this.modEventBus = modEventBus;
    }

    public EventBus getModEventBus() {
        return modEventBus;
    }

    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec) {
        configs.add(new ModConfig(type, spec, modId));
    }

    public List<ModConfig> getConfigs() {
        return configs;
    }
}
