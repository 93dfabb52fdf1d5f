package dev.shadowsoffire.apotheosis.adventure.loot;

import dev.shadowsoffire.placebo.reload.DynamicHolder;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;

/**
 * Stand-in for Apotheosis' RarityRegistry: the rarities in their one order, the base ones first,
 * then those of the additions. One holder per id, so holders compare by identity.
 */
public class RarityRegistry {
    public static final RarityRegistry INSTANCE = new RarityRegistry();

    private final List<DynamicHolder<LootRarity>> ordered = new ArrayList<>();

    private RarityRegistry() {
        for (String name : new String[] {"common", "uncommon", "rare", "epic", "mythic", "ancient"}) {
            ordered.add(new DynamicHolder<>(new ResourceLocation("apotheosis", name), new LootRarity(name)));
        }
        for (String name : new String[] {"relic", "heirloom", "esoteric"}) {
            ordered.add(new DynamicHolder<>(new ResourceLocation("apotheotic_additions", name), new LootRarity(name)));
        }
    }

    /** The holder for an id; an unknown id gives an unbound holder. */
    public DynamicHolder<LootRarity> holder(ResourceLocation id) {
        for (DynamicHolder<LootRarity> holder : ordered) {
            if (holder.getId().equals(id)) {
                return holder;
            }
        }
        return new DynamicHolder<>(id, null);
    }

    public DynamicHolder<LootRarity> holder(LootRarity rarity) {
        for (DynamicHolder<LootRarity> holder : ordered) {
            if (holder.get() == rarity) {
                return holder;
            }
        }
        throw new IllegalArgumentException("Unregistered rarity " + rarity);
    }

    public List<DynamicHolder<LootRarity>> getOrderedRarities() {
        return ordered;
    }

    /** The next rarity up, or the same holder at the top. */
    public static DynamicHolder<LootRarity> next(DynamicHolder<LootRarity> rarity) {
        List<DynamicHolder<LootRarity>> list = INSTANCE.ordered;
        int index = list.indexOf(rarity);
        return index == list.size() - 1 ? rarity : list.get(index + 1);
    }

    /** The next rarity down, or the same holder at the bottom. */
    public static DynamicHolder<LootRarity> prev(DynamicHolder<LootRarity> rarity) {
        int index = INSTANCE.ordered.indexOf(rarity);
        return index == 0 ? rarity : INSTANCE.ordered.get(index - 1);
    }
}
