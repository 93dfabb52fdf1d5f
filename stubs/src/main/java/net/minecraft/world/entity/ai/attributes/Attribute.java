/*
 * Holds no default value, unlike Minecraft's Attribute.
 */
package net.minecraft.world.entity.ai.attributes;

/**
 * Stand-in for Minecraft's Attribute.
 */
public class Attribute {
    private final String descriptionId;

    public Attribute(String descriptionId) {
        this.descriptionId = descriptionId;
    }

    public String getDescriptionId() {
        return descriptionId;
    }
}
