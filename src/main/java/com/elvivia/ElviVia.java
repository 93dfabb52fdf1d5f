package com.elvivia;

import com.mojang.logging.LogUtils;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;

@Mod(ElviVia.MODID)
public class ElviVia {
    public static final String MODID = "elvivia";
    public static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Forge supplies this context. Registering the COMMON spec here is what later fires
     * BalancerConfig.onLoad, which fills the cached config fields.
     */
    public ElviVia(FMLJavaModLoadingContext context) {
        LOGGER.info("Apotheosis Balancer initializing...");

        // Register config
        context.registerConfig(ModConfig.Type.COMMON, BalancerConfig.SPEC);

        // Register event listeners
        MinecraftForge.EVENT_BUS.register(this);

        LOGGER.info("Apotheosis Balancer initialized successfully!");
    }
}
