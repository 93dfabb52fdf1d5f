package com.elvivia.network;

import com.elvivia.ElviVia;

import dev.shadowsoffire.placebo.network.MessageHelper;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * Registers the config sync packet on the Apotheosis Balancer's Forge channel and sends it.
 */
public class NetworkHandler {

    private static final String PROTOCOL_VERSION = "1";

    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
        new ResourceLocation(ElviVia.MODID, "main"), () -> PROTOCOL_VERSION, PROTOCOL_VERSION::equals, PROTOCOL_VERSION::equals
    );

    /**
     * Must run before any call to sendConfigToPlayer so the packet is known to the channel.
     */
    public static void register() {
        MessageHelper.registerMessage(CHANNEL, 0, new ConfigSyncPacket());
    }

    /**
     * Sends the server config to a player.
     */
    public static void sendConfigToPlayer(ServerPlayer player) {
        // A new packet reads the current server config.
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new ConfigSyncPacket());
    }
}
