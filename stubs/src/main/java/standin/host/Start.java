package standin.host;

import dev.shadowsoffire.apotheosis.adventure.affix.AffixInstance;
import dev.shadowsoffire.apotheosis.adventure.affix.AttributeAffix;
import dev.shadowsoffire.apotheosis.adventure.loot.AffixLootEntry;
import dev.shadowsoffire.apotheosis.adventure.loot.LootRarity;
import dev.shadowsoffire.apotheosis.adventure.loot.RarityRegistry;
import dev.shadowsoffire.apotheosis.adventure.socket.gem.bonus.AttributeBonus;
import dev.shadowsoffire.apotheosis.adventure.socket.gem.bonus.EnchantmentBonus;
import dev.shadowsoffire.apotheosis.adventure.socket.gem.bonus.MultiAttrBonus;
import dev.shadowsoffire.apotheosis.adventure.socket.gem.bonus.PotionBonus;
import dev.shadowsoffire.apotheosis.adventure.socket.gem.bonus.special.BloodyArrowBonus;
import dev.shadowsoffire.apotheosis.adventure.socket.gem.bonus.special.LeechBlockBonus;
import dev.shadowsoffire.placebo.reload.DynamicHolder;
import dev.shadowsoffire.placebo.util.StepFunction;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier.Operation;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.network.NetworkEvent;

/**
 * The start: loads the mod into this host with a game directory (run/ by default), has a player
 * log in to the server, makes once each the host's calls that the mod's mixins hook, over several
 * rarities and attributes, prints what comes back, and has the player log out.
 */
public final class Start {
    private static final UUID ID = UUID.fromString("00000000-0000-0000-0000-000000000001");
    /**
     * Minecraft's ItemStack is built from an item, not from a string id as it is here.
     */
    private static final ItemStack GEM = new ItemStack("apotheosis:gem");

    private Start() {
    }

    public static void main(String[] args) throws Exception {
        Loader.load(Path.of(args.length > 0 ? args[0] : "run"));
        System.out.println("Config files: " + FMLPaths.CONFIGDIR.get().resolve("elvivia-common.toml") + " and "
                + FMLPaths.CONFIGDIR.get().resolve("attributes.cfg"));

        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(new ServerPlayer("Player")));
        NetworkEvent.Context.runQueuedWork();

        StepFunction step = new StepFunction(1.0F, 4, 0.5F);
        System.out.println("StepFunction(min 1, 4 steps of 0.5), no rarity: get(1)=" + step.get(1.0F) + " getInt(1)="
                + step.getInt(1.0F) + " max()=" + step.max() + " getForStep(2)=" + step.getForStep(2));

        AffixLootEntry entry = new AffixLootEntry(10, 2.0F, new ItemStack("minecraft:diamond_sword"), Set.of(),
                RarityRegistry.INSTANCE.holder(new ResourceLocation("apotheosis", "rare")),
                RarityRegistry.INSTANCE.holder(new ResourceLocation("apotheosis", "mythic")), Optional.empty());
        System.out.println("AffixLootEntry(quality 2.0, rare..mythic): quality=" + entry.quality() + " min="
                + entry.minRarity() + " max=" + entry.maxRarity());

        for (Attribute attribute : BuiltInRegistries.ATTRIBUTE) {
            AttributeAffix.ModifierInst affix = new AttributeAffix.ModifierInst(BuiltInRegistries.ATTRIBUTE.wrapAsHolder(attribute),
                    Operation.ADDITION, new StepFunction(2.0F, 4, 1.0F));
            System.out.println("AttributeAffix " + BuiltInRegistries.ATTRIBUTE.getKey(attribute) + " (base 4.0 at level 0.5): "
                    + affix.build(new AffixInstance(ID, 0.5F)).getAmount());
        }

        AttributeBonus attributeBonus = new AttributeBonus(BuiltInRegistries.ATTRIBUTE.get(new ResourceLocation("minecraft", "generic.armor")),
                Operation.ADDITION, perRarity(r -> new StepFunction(2.0F, 4, 1.0F)));
        MultiAttrBonus.ModifierInst multi = new MultiAttrBonus.ModifierInst(
                BuiltInRegistries.ATTRIBUTE.get(new ResourceLocation("minecraft", "generic.attack_damage")), Operation.MULTIPLY_BASE,
                perRarity(r -> 0.2F));
        EnchantmentBonus enchantment = new EnchantmentBonus("minecraft:sharpness", perRarity(r -> 3));
        PotionBonus potion = new PotionBonus(new MobEffect("minecraft:speed"), perRarity(r -> new PotionBonus.EffectData(200, 2, 600)));
        LeechBlockBonus leech = new LeechBlockBonus(perRarity(r -> 0.5F), perRarity(r -> 100));
        BloodyArrowBonus bloody = new BloodyArrowBonus(perRarity(r -> new StepFunction(2.0F, 4, 1.0F)));
        for (String id : new String[] {"apotheosis:common", "apotheosis:epic", "apotheotic_additions:heirloom"}) {
            LootRarity rarity = RarityRegistry.INSTANCE.holder(new ResourceLocation(id)).get();
            System.out.println("--- gems of rarity " + id + " (base values: armor +2, attack damage x0.2, sharpness 3,"
                    + " speed 2 for 200 ticks every 600, leech 50% every 100 ticks, arrows +2)");
            System.out.println("  AttributeBonus.read: " + attributeBonus.read(GEM, rarity, ID));
            System.out.println("  MultiAttrBonus build: " + multi.build(ID, rarity));
            Map<String, Integer> levels = new HashMap<>();
            enchantment.getEnchantmentLevels(GEM, rarity, levels);
            System.out.println("  EnchantmentBonus: " + enchantment.getSocketBonusTooltip(GEM, rarity) + ", levels " + levels);
            // Minecraft's LivingEntity is abstract and is built from an entity type and a level,
            // so unlike the game's class, this host's LivingEntity is made directly from a single
            // float.
            LivingEntity target = new LivingEntity(20.0F);
            potion.applyEffect(GEM, target, rarity);
            System.out.println("  PotionBonus: " + potion.getSocketBonusTooltip(GEM, rarity) + ", applied " + target.getActiveEffects());
            LivingEntity blocker = new LivingEntity(10.0F);
            leech.onShieldBlock(GEM, rarity, blocker, new DamageSource("mob"), 8.0F);
            System.out.println("  LeechBlockBonus: " + leech.getSocketBonusTooltip(GEM, rarity) + "; blocking 8 damage healed "
                    + (blocker.getHealth() - 10.0F) + ", cooldown " + blocker.getCooldown("leech_block"));
            AbstractArrow arrow = new AbstractArrow();
            bloody.onArrowFired(GEM, rarity, blocker, arrow);
            System.out.println("  BloodyArrowBonus: " + bloody.getSocketBonusTooltip(GEM, rarity) + "; arrow damage 2.0 -> "
                    + arrow.getBaseDamage());
        }

        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
    }

    private static <V> Map<LootRarity, V> perRarity(Function<LootRarity, V> value) {
        Map<LootRarity, V> map = new HashMap<>();
        for (DynamicHolder<LootRarity> holder : RarityRegistry.INSTANCE.getOrderedRarities()) {
            map.put(holder.get(), value.apply(holder.get()));
        }
        return map;
    }
}
