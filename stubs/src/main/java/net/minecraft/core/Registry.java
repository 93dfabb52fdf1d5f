package net.minecraft.core;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * Stand-in for a Minecraft registry: entries by id, in the order they were registered.
 */
public class Registry<T> implements Iterable<T> {
    private final Map<ResourceLocation, T> entries = new LinkedHashMap<>();

    public T register(ResourceLocation id, T value) {
        entries.put(id, value);
        return value;
    }

    public T get(ResourceLocation id) {
        return entries.get(id);
    }

    /** The id of a registered value, or null. */
    public ResourceLocation getKey(T value) {
        for (Map.Entry<ResourceLocation, T> entry : entries.entrySet()) {
            if (entry.getValue() == value) {
                return entry.getKey();
            }
        }
        return null;
    }

    /** The holder of a registered value, keyed by its id. */
    public Holder<T> wrapAsHolder(T value) {
        ResourceLocation id = getKey(value);
        return new Holder<>(value, Optional.ofNullable(id).map(ResourceKey::new));
    }

    @Override
    public Iterator<T> iterator() {
        return entries.values().iterator();
    }
}
