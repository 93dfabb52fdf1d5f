/*
 * Carries the server's balancer settings and per-attribute multipliers to clients during the play
 * phase. snapshot copies the live static config into the record, and CODEC serializes it through
 * encode and decode, which must write and read fields in the same fixed order. The nested Provider
 * supplies the type, codec and client handler for registration. On receipt, handle turns the
 * rounding ordinals back into enum constants and passes everything to the two config classes'
 * applyServerConfig methods. Because rounding modes travel as ordinals, server and client must
 * declare RoundingMode constants in the same order.
 */
package com.elvivia.network;

import com.elvivia.ElviVia;
import com.elvivia.BalancerConfig;
import com.elvivia.config.AttributeConfig;

import dev.shadowsoffire.placebo.network.PayloadProvider;

import io.netty.buffer.ByteBuf;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.network.ConnectionProtocol;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Server-to-client config sync payload.
 * <p>
 * Carries the server's balancer settings and attribute multipliers to the client.
 */
public record ConfigSyncPayload(
    double apotheosisMultiplier,
    double affixRollChance,
    int dropLowestRarities,
    int dropHighestRarities,
    boolean enableAttributeBalance,
    boolean enableEnchantmentBalance,
    boolean enablePotionBalance,
    boolean enableSpecialBalance,
    int enchantmentRoundingOrdinal,
    int potionRoundingOrdinal,
    Map<ResourceLocation, Double> attributeMultipliers
) implements CustomPacketPayload {

    /**
     * Registered under the "apotheosis_balance" namespace, so both sides must agree on this id for
     * the payload to be recognised.
     */
    public static final CustomPacketPayload.Type<ConfigSyncPayload> TYPE = new CustomPacketPayload.Type<>(
        ResourceLocation.fromNamespaceAndPath("apotheosis_balance", "config_sync")
    );

    /**
     * Typed on plain ByteBuf, so it also satisfies the wider RegistryFriendlyByteBuf codec that
     * Provider.getCodec returns.
     */
    public static final StreamCodec<ByteBuf, ConfigSyncPayload> CODEC = StreamCodec.of(
        (buf, p) -> encode(buf, p), buf -> decode(buf)
    );

    /**
     * Creates a payload from the current server config.
     */
    public static ConfigSyncPayload snapshot() {
        // Rounding modes are reduced to their ordinal ints here, and the multiplier map is
        // whatever getAllMultipliers returns at call time.
        return new ConfigSyncPayload(
            BalancerConfig.apotheosisMultiplier, BalancerConfig.affixRollChance,
            BalancerConfig.dropLowestRarities, BalancerConfig.dropHighestRarities,
            BalancerConfig.enableAttributeBalance, BalancerConfig.enableEnchantmentBalance,
            BalancerConfig.enablePotionBalance, BalancerConfig.enableSpecialBalance,
            BalancerConfig.enchantmentRounding.ordinal(), BalancerConfig.potionRounding.ordinal(),
            AttributeConfig.getAllMultipliers()
        );
    }

    /**
     * Wire layout: two doubles, two ints, four booleans, two ints, then an int count followed by
     * that many (string id, double) pairs. Any change here must be mirrored step for step in
     * decode, or every later field is misread.
     */
    private static void encode(ByteBuf buf, ConfigSyncPayload p) {
        buf.writeDouble(p.apotheosisMultiplier);
        buf.writeDouble(p.affixRollChance);
        buf.writeInt(p.dropLowestRarities);
        buf.writeInt(p.dropHighestRarities);
        buf.writeBoolean(p.enableAttributeBalance);
        buf.writeBoolean(p.enableEnchantmentBalance);
        buf.writeBoolean(p.enablePotionBalance);
        buf.writeBoolean(p.enableSpecialBalance);
        buf.writeInt(p.enchantmentRoundingOrdinal);
        buf.writeInt(p.potionRoundingOrdinal);

        // The count prefix tells decode how many pairs follow. An empty map writes only 0.
        buf.writeInt(p.attributeMultipliers.size());
        for (var entry : p.attributeMultipliers.entrySet()) {
            // Keys travel as their "namespace:path" string form and are parsed back into
            // ResourceLocation on the receiving side.
            ByteBufCodecs.STRING_UTF8.encode(buf, entry.getKey().toString());
            buf.writeDouble(entry.getValue());
        }
    }

    private static ConfigSyncPayload decode(ByteBuf buf) {
        double apoth = buf.readDouble();
        double affixRoll = buf.readDouble();
        int dropLow = buf.readInt();
        int dropHigh = buf.readInt();
        boolean attr = buf.readBoolean();
        boolean ench = buf.readBoolean();
        boolean pot = buf.readBoolean();
        boolean spec = buf.readBoolean();
        int enchRound = buf.readInt();
        int potRound = buf.readInt();

        // A count of 0 yields an empty map, and a negative count skips the loop entirely.
        int size = buf.readInt();
        Map<ResourceLocation, Double> attrs = new HashMap<>();
        for (int i = 0; i < size; i++) {
            String id = ByteBufCodecs.STRING_UTF8.decode(buf);
            double val = buf.readDouble();
            // If the same id arrives twice, HashMap.put keeps the later value.
            attrs.put(ResourceLocation.parse(id), val);
        }

        return new ConfigSyncPayload(apoth, affixRoll, dropLow, dropHigh, attr, ench, pot, spec, enchRound, potRound, attrs);
    }

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /**
     * PayloadProvider for registration through Placebo's PayloadHelper.
     */
    public static class Provider implements PayloadProvider<ConfigSyncPayload> {
        @Override
        public CustomPacketPayload.Type<ConfigSyncPayload> getType() {
            return TYPE;
        }

        @Override
        public StreamCodec<? super RegistryFriendlyByteBuf, ConfigSyncPayload> getCodec() {
            return CODEC;
        }

        /**
         * Runs on the receiving client and overwrites its local balancer and attribute settings
         * with the server's values.
         */
        @Override
        public void handle(ConfigSyncPayload msg, IPayloadContext ctx) {
            // Client-side: apply the server's config
            BalancerConfig.RoundingMode[] modes = BalancerConfig.RoundingMode.values();
            // floorMod maps any int into range instead of throwing: with four modes, ordinal 5
            // selects index 1 and -1 selects index 3.
            BalancerConfig.RoundingMode enchRounding = modes[Math.floorMod(msg.enchantmentRoundingOrdinal, modes.length)];
            BalancerConfig.RoundingMode potRounding = modes[Math.floorMod(msg.potionRoundingOrdinal, modes.length)];

            // The rounding modes go in as the enum constants resolved above, never as the raw
            // ordinals.
            BalancerConfig.applyServerConfig(
                msg.apotheosisMultiplier, msg.affixRollChance,
                msg.dropLowestRarities, msg.dropHighestRarities,
                msg.enableAttributeBalance, msg.enableEnchantmentBalance,
                msg.enablePotionBalance, msg.enableSpecialBalance,
                enchRounding, potRounding
            );

            // The attribute multipliers are applied separately from the scalar settings.
            AttributeConfig.applyServerConfig(msg.attributeMultipliers);

            ElviVia.LOGGER.info("Applied server config: apotheosisMultiplier={}, {} attribute multipliers",
                msg.apotheosisMultiplier, msg.attributeMultipliers.size());
        }

        /**
         * The payload is offered only in the PLAY protocol, so it cannot be sent during
         * configuration or login.
         */
        @Override
        public List<ConnectionProtocol> getSupportedProtocols() {
            return List.of(ConnectionProtocol.PLAY);
        }

        /**
         * Declared clientbound only, so a client cannot send it to the server.
         */
        @Override
        public Optional<PacketFlow> getFlow() {
            return Optional.of(PacketFlow.CLIENTBOUND);
        }

        @Override
        public String getVersion() {
            // The payload version string, returned as "1".
            return "1";
        }
    }
}
