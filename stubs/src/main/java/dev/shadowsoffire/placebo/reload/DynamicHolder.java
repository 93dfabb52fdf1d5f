package dev.shadowsoffire.placebo.reload;

import net.minecraft.resources.ResourceLocation;

/**
 * Stand-in for Placebo's DynamicHolder: a registry entry by id, bound once its value is known.
 */
public class DynamicHolder<T> {
    private final ResourceLocation id;
    private final T value;

    public DynamicHolder(ResourceLocation id, T value) {
        this.id = id;
        this.value = value;
    }

    public boolean isBound() {
        return value != null;
    }

    public ResourceLocation getId() {
        return id;
    }

    public T get() {
        if (value == null) {
            throw new IllegalStateException("Unbound holder " + id);
        }
        return value;
    }

    @Override
    public String toString() {
        return id.toString();
    }
}
