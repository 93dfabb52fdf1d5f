package net.minecraft.world.effect;

/**
 * Stand-in for Minecraft's MobEffect: a potion effect by name.
 */
public record MobEffect(String name) {
}
