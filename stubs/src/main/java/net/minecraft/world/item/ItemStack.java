package net.minecraft.world.item;

/**
 * Stand-in for Minecraft's ItemStack: an item by name.
 */
public record ItemStack(String item) {
}
