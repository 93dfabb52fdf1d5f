package com.elvivia.network;

import dev.shadowsoffire.placebo.network.PayloadHelper;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Registers NeoForge payload packets for the Apotheosis Balancer.
 */
public class NetworkHandler {

    /**
     * Must run before any call to sendConfigToPlayer so the payload type is known.
     */
    public static void register() {
        PayloadHelper.registerPayload(new ConfigSyncPayload.Provider());
    }

    /**
     * Sends the server config to a player.
     */
    public static void sendConfigToPlayer(ServerPlayer player) {
        // The empty array means no extra payloads are bundled with the snapshot.
        PacketDistributor.sendToPlayer(player, ConfigSyncPayload.snapshot(), new CustomPacketPayload[0]);
    }
}
