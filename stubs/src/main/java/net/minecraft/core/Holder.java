package net.minecraft.core;

import java.util.Optional;

import net.minecraft.resources.ResourceKey;

/**
 * Stand-in for Minecraft's Holder: a registry entry with its key, or a direct value without one.
 */
public record Holder<T>(T value, Optional<ResourceKey<T>> unwrapKey) {
}
