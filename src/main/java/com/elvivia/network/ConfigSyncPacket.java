/*
 * Carries a snapshot of the balancer settings and the per-attribute multipliers from the server to
 * the client. The public constructor copies the current values from BalancerConfig and
 * AttributeConfig. write encodes them in a fixed order, and read decodes that same order into the
 * private constructor. handle then applies the general values, then the attribute map, through
 * each class's applyServerConfig, and logs a summary. The direction is fixed to play-to-client.
 */
package com.elvivia.network;

import com.elvivia.ElviVia;
import com.elvivia.BalancerConfig;
import com.elvivia.config.AttributeConfig;

import dev.shadowsoffire.placebo.network.MessageHelper;
import dev.shadowsoffire.placebo.network.MessageProvider;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;

/**
 * Packet sent from server to client to sync config values
 * This sends both the general config and all attribute multipliers
 */
public class ConfigSyncPacket implements MessageProvider<ConfigSyncPacket> {

    // General config values
    private double apotheosisMultiplier;
    /**
     * The scalar fields hold the values as they were when the packet was built, so later config
     * changes need a new packet to reach clients.
     */
    private double additionsMultiplier;
    private double fallbackMultiplier;
    private double qualityMultiplier;
    private int minRarityOffset;
    private int maxRarityOffset;
    private boolean enableAttributeBalance;
    private boolean enableEnchantmentBalance;
    private boolean enablePotionBalance;
    private boolean enableSpecialBalance;
    private BalancerConfig.RoundingMode enchantmentRounding;
    private BalancerConfig.RoundingMode potionRounding;

    // All attribute multipliers
    private Map<ResourceLocation, Double> attributeMultipliers;

    /**
     * Default constructor for server-side packet creation
     */
    public ConfigSyncPacket() {
        // Read current server config
        this.apotheosisMultiplier = BalancerConfig.apotheosisMultiplier;
        this.additionsMultiplier = BalancerConfig.additionsMultiplier;
        this.fallbackMultiplier = BalancerConfig.fallbackMultiplier;
        this.qualityMultiplier = BalancerConfig.qualityMultiplier;
        this.minRarityOffset = BalancerConfig.minRarityOffset;
        this.maxRarityOffset = BalancerConfig.maxRarityOffset;
        this.enableAttributeBalance = BalancerConfig.enableAttributeBalance;
        this.enableEnchantmentBalance = BalancerConfig.enableEnchantmentBalance;
        this.enablePotionBalance = BalancerConfig.enablePotionBalance;
        this.enableSpecialBalance = BalancerConfig.enableSpecialBalance;
        this.enchantmentRounding = BalancerConfig.enchantmentRounding;
        this.potionRounding = BalancerConfig.potionRounding;
        // write calls size() on this map, so it must be non-null by the time the packet is
        // encoded, or encoding throws a NullPointerException.
        this.attributeMultipliers = AttributeConfig.getAllMultipliers();
    }

    /**
     * Full constructor for deserialization
     */
    private ConfigSyncPacket(double apotheosisMultiplier, double additionsMultiplier,
                            double fallbackMultiplier, double qualityMultiplier,
                            int minRarityOffset, int maxRarityOffset,
                            boolean enableAttributeBalance, boolean enableEnchantmentBalance,
                            boolean enablePotionBalance, boolean enableSpecialBalance,
                            BalancerConfig.RoundingMode enchantmentRounding,
                            BalancerConfig.RoundingMode potionRounding,
                            Map<ResourceLocation, Double> attributeMultipliers) {
        this.apotheosisMultiplier = apotheosisMultiplier;
        this.additionsMultiplier = additionsMultiplier;
        this.fallbackMultiplier = fallbackMultiplier;
        this.qualityMultiplier = qualityMultiplier;
        this.minRarityOffset = minRarityOffset;
        this.maxRarityOffset = maxRarityOffset;
        this.enableAttributeBalance = enableAttributeBalance;
        this.enableEnchantmentBalance = enableEnchantmentBalance;
        this.enablePotionBalance = enablePotionBalance;
        this.enableSpecialBalance = enableSpecialBalance;
        this.enchantmentRounding = enchantmentRounding;
        this.potionRounding = potionRounding;
        // The map is stored as given; on the receiving side it is the fresh HashMap built by read.
        this.attributeMultipliers = attributeMultipliers;
    }

    public Class<?> getMsgClass() {
        return ConfigSyncPacket.class;
    }

    @Override
    public void write(ConfigSyncPacket msg, FriendlyByteBuf buf) {
        // Write general config
        buf.writeDouble(msg.apotheosisMultiplier);
        // The stream carries no field names, so this order is the format itself: it must match
        // read exactly, and swapping two doubles here would silently swap their values on the
        // client.
        buf.writeDouble(msg.additionsMultiplier);
        buf.writeDouble(msg.fallbackMultiplier);
        buf.writeDouble(msg.qualityMultiplier);
        // The rarity offsets go out as fixed four-byte ints, preserving negative values.
        buf.writeInt(msg.minRarityOffset);
        buf.writeInt(msg.maxRarityOffset);
        buf.writeBoolean(msg.enableAttributeBalance);
        buf.writeBoolean(msg.enableEnchantmentBalance);
        buf.writeBoolean(msg.enablePotionBalance);
        buf.writeBoolean(msg.enableSpecialBalance);
        // Both rounding modes are written with m_130068_ and read back with m_130066_ from the
        // RoundingMode class, in this same position.
        buf.m_130068_(msg.enchantmentRounding);
        buf.m_130068_(msg.potionRounding);

        // Write attribute multipliers
        buf.writeInt(msg.attributeMultipliers.size());
        // The entry count is written first so that read knows how many pairs follow. For example,
        // three attributes produce the int 3 followed by three id/double pairs. The map's
        // iteration order does not matter, because read rebuilds a map.
        for (Map.Entry<ResourceLocation, Double> entry : msg.attributeMultipliers.entrySet()) {
            buf.m_130085_(entry.getKey());
            buf.writeDouble(entry.getValue());
        }
    }

    @Override
    public ConfigSyncPacket read(FriendlyByteBuf buf) {
        // Read general config
        double apotheosisMultiplier = buf.readDouble();
        // Each read mirrors the corresponding write; any field added to one side must be added at
        // the same position on the other.
        double additionsMultiplier = buf.readDouble();
        double fallbackMultiplier = buf.readDouble();
        double qualityMultiplier = buf.readDouble();
        int minRarityOffset = buf.readInt();
        int maxRarityOffset = buf.readInt();
        boolean enableAttributeBalance = buf.readBoolean();
        boolean enableEnchantmentBalance = buf.readBoolean();
        boolean enablePotionBalance = buf.readBoolean();
        boolean enableSpecialBalance = buf.readBoolean();
        BalancerConfig.RoundingMode enchantmentRounding = buf.m_130066_(BalancerConfig.RoundingMode.class);
        BalancerConfig.RoundingMode potionRounding = buf.m_130066_(BalancerConfig.RoundingMode.class);

        // Read attribute multipliers
        int attributeCount = buf.readInt();
        // A count of zero yields an empty map, and a repeated id in the stream keeps only its last
        // multiplier.
        Map<ResourceLocation, Double> attributeMultipliers = new HashMap<>();
        for (int i = 0; i < attributeCount; i++) {
            ResourceLocation id = buf.m_130281_();
            double multiplier = buf.readDouble();
            attributeMultipliers.put(id, multiplier);
        }

        // Building through the private constructor means a decoded packet holds only wire values
        // and never reads the client's own BalancerConfig.
        return new ConfigSyncPacket(
            apotheosisMultiplier, additionsMultiplier, fallbackMultiplier, qualityMultiplier,
            minRarityOffset, maxRarityOffset,
            enableAttributeBalance, enableEnchantmentBalance, enablePotionBalance, enableSpecialBalance,
            enchantmentRounding, potionRounding,
            attributeMultipliers
        );
    }

    @Override
    public void handle(ConfigSyncPacket msg, Supplier<NetworkEvent.Context> ctx) {
        // Inside the handler, the general values are applied before the attribute multipliers, and
        // only then logged.
        MessageHelper.handlePacket(() -> {
            // Apply general config values
            BalancerConfig.applyServerConfig(
                msg.apotheosisMultiplier, msg.additionsMultiplier,
                msg.fallbackMultiplier, msg.qualityMultiplier,
                msg.minRarityOffset, msg.maxRarityOffset,
                msg.enableAttributeBalance, msg.enableEnchantmentBalance,
                msg.enablePotionBalance, msg.enableSpecialBalance,
                msg.enchantmentRounding, msg.potionRounding
            );

            // Apply attribute multipliers
            AttributeConfig.applyServerConfig(msg.attributeMultipliers);

            // The log prints the message's values rather than re-reading the config, so it shows
            // what was received even if an apply step altered them.
            ElviVia.LOGGER.info("========================================");
            ElviVia.LOGGER.info("Received server config:");
            ElviVia.LOGGER.info("  Apotheosis multiplier:    {}", msg.apotheosisMultiplier);
            ElviVia.LOGGER.info("  Additions multiplier:     {}", msg.additionsMultiplier);
            ElviVia.LOGGER.info("  Fallback multiplier:      {}", msg.fallbackMultiplier);
            ElviVia.LOGGER.info("  Quality multiplier:       {}", msg.qualityMultiplier);
            ElviVia.LOGGER.info("  Min rarity offset:        {}", msg.minRarityOffset);
            ElviVia.LOGGER.info("  Max rarity offset:        {}", msg.maxRarityOffset);
            // Only the number of attribute entries is logged, not the individual multipliers.
            ElviVia.LOGGER.info("  Attribute multipliers:    {}", msg.attributeMultipliers.size());
            ElviVia.LOGGER.info("========================================");
        }, ctx);
    }

    public Optional<NetworkDirection> getNetworkDirection() {
        // PLAY_TO_CLIENT marks this packet as sent only from the server to clients.
        return Optional.of(NetworkDirection.PLAY_TO_CLIENT);
    }
}
