package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;

/**
 * Stand-in for Minecraft's built-in registries: the attribute registry, holding a handful of
 * attributes that the host registers.
 */
public class BuiltInRegistries {
    public static final Registry<Attribute> ATTRIBUTE = new Registry<>();

    static {
        for (String name : new String[] {"generic.max_health", "generic.armor", "generic.attack_damage",
                "generic.attack_speed", "generic.movement_speed"}) {
            ATTRIBUTE.register(new ResourceLocation("minecraft", name), new Attribute("attribute.name." + name));
        }
    }
}
