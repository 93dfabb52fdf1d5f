/*
 * Mod entry point: the constructor registers BalancerConfig.SPEC as the common config and puts the
 * instance on the Forge bus. Common setup then loads AttributeConfig and registers networking,
 * each login sends the server's config, and the client-only nested class reverts attribute values
 * on logout.
 */
package com.elvivia;

import com.elvivia.config.AttributeConfig;
import com.elvivia.network.NetworkHandler;
import com.mojang.logging.LogUtils;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLPaths;

import org.slf4j.Logger;

@Mod(ElviVia.MODID)
@Mod.EventBusSubscriber(modid = ElviVia.MODID, bus = Mod.EventBusSubscriber.Bus.MOD)
public class ElviVia {
    public static final String MODID = "elvivia";
    public static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Registering the instance is what lets the non-static onPlayerLogin receive Forge bus events;
     * the static handlers reach the mod bus through the class annotation.
     */
    public ElviVia(FMLJavaModLoadingContext context) {
        LOGGER.info("Apotheosis Balancer initializing...");

        // Register config
        context.registerConfig(ModConfig.Type.COMMON, BalancerConfig.SPEC);

        // Register event listeners
        MinecraftForge.EVENT_BUS.register(this);

        LOGGER.info("Apotheosis Balancer initialized successfully!");
    }

    /**
     * Attributes are registered by common setup, so attributes.cfg gets an entry for each.
     */
    @SubscribeEvent
    static void onCommonSetup(FMLCommonSetupEvent event) {
        AttributeConfig.init(FMLPaths.CONFIGDIR.get().toFile());
        NetworkHandler.register();
    }

    /**
     * Sends the server's config to each player that logs in.
     */
    @SubscribeEvent
    public void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        // Only ServerPlayer instances get the config packet.
        if (event.getEntity() instanceof ServerPlayer player) {
            NetworkHandler.sendConfigToPlayer(player);
        }
    }

    /**
     * Client-side only: leaving a server reverts the attribute multipliers to attributes.cfg.
     */
    @Mod.EventBusSubscriber(modid = ElviVia.MODID, value = Dist.CLIENT)
    static class ClientEvents {
        /**
         * No bus is set, so this listens on the Forge bus, and only on the client. BalancerConfig
         * values from a server are not reset here and stay until onLoad runs again.
         */
        @SubscribeEvent
        static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
            AttributeConfig.clearServerConfig();
        }
    }
}
