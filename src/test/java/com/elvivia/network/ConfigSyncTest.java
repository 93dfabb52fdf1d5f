/*
 * Runs server and client in one JVM. The loaded config is given server values and a login event is
 * posted. The fields and attributes.cfg are then changed to the client's own values, and the
 * queued network work is run to apply what was received. The test checks that every BalancerConfig
 * field and armor's multiplier match the server's, and that an attribute the server did not send
 * reads 1.0. A logout event brings back the client's own attribute multipliers.
 */
package com.elvivia.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elvivia.Balance;
import com.elvivia.BalancerConfig;
import com.elvivia.BalancerConfig.RoundingMode;
import com.elvivia.config.AttributeConfig;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.network.NetworkEvent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.host.Loader;

class ConfigSyncTest {
    @Test
    void theServersConfigIsSentOnLoginAndTheClientRevertsOnLogout(@TempDir Path gameDir) throws Exception {
        Path attributes = gameDir.resolve("config/attributes.cfg");
        Files.createDirectories(attributes.getParent());
        // The server's attribute file sets armor to 0.5.
        Files.writeString(attributes, "\"minecraft:generic.armor\" {\n    F:multiplier=0.5\n}\n");
        Loader.load(gameDir);
        // These are set after load, so they, not the file, are what the client must end up with.
        // Each one differs from neutral, so a field left out of the sync fails its assert.
        BalancerConfig.apotheosisMultiplier = 0.5;
        BalancerConfig.additionsMultiplier = 1.5;
        BalancerConfig.fallbackMultiplier = 2.5;
        BalancerConfig.qualityMultiplier = 0.75;
        BalancerConfig.minRarityOffset = -1;
        BalancerConfig.maxRarityOffset = 2;
        BalancerConfig.enableAttributeBalance = false;
        BalancerConfig.enableEnchantmentBalance = true;
        BalancerConfig.enablePotionBalance = false;
        BalancerConfig.enableSpecialBalance = true;
        BalancerConfig.enchantmentRounding = RoundingMode.STANDARD;
        BalancerConfig.potionRounding = RoundingMode.ALWAYS_FLOOR;

        // Posting the login event is what sends the server's config to the player.
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(new ServerPlayer("Steve")));
        // The client's own values, until the received packet's work runs on its main thread.
        Balance.neutral();
        BalancerConfig.enableEnchantmentBalance = false;
        BalancerConfig.enableSpecialBalance = false;
        // This attribute is registered after the login was posted, so it is absent from what the
        // server sent.
        Attribute unsent = BuiltInRegistries.ATTRIBUTE.register(new ResourceLocation("elvivia_test", "unsent"), new Attribute("unsent"));
        Files.writeString(attributes, "\"minecraft:generic.armor\" {\n    F:multiplier=3.0\n}\n\"elvivia_test:unsent\" {\n    F:multiplier=4.0\n}\n");
        // The client loads its own file, armor 3.0 and unsent 4.0, which the synced values must
        // then override.
        AttributeConfig.init(attributes.getParent().toFile());
        // Runs the queued packet handling, as the client's main thread would.
        NetworkEvent.Context.runQueuedWork();

        assertEquals(0.5, BalancerConfig.apotheosisMultiplier);
        assertEquals(1.5, BalancerConfig.additionsMultiplier);
        assertEquals(2.5, BalancerConfig.fallbackMultiplier);
        assertEquals(0.75, BalancerConfig.qualityMultiplier);
        assertEquals(-1, BalancerConfig.minRarityOffset);
        assertEquals(2, BalancerConfig.maxRarityOffset);
        assertFalse(BalancerConfig.enableAttributeBalance);
        assertTrue(BalancerConfig.enableEnchantmentBalance);
        assertFalse(BalancerConfig.enablePotionBalance);
        assertTrue(BalancerConfig.enableSpecialBalance);
        assertEquals(RoundingMode.STANDARD, BalancerConfig.enchantmentRounding);
        assertEquals(RoundingMode.ALWAYS_FLOOR, BalancerConfig.potionRounding);
        Attribute armor = BuiltInRegistries.ATTRIBUTE.get(new ResourceLocation("minecraft", "generic.armor"));
        assertEquals(0.5, AttributeConfig.getMultiplier(armor));
        // Not sent, so it reads 1.0 rather than the 4.0 from the client's file: while synced, the
        // server's set replaces the local one.
        assertEquals(1.0, AttributeConfig.getMultiplier(unsent));

        // After logout both attributes read the client's own values again; only attribute
        // multipliers are checked here.
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        assertEquals(3.0, AttributeConfig.getMultiplier(armor));
        assertEquals(4.0, AttributeConfig.getMultiplier(unsent));
    }
}
