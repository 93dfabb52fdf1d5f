package net.minecraft.world.entity.player;

import net.minecraft.world.entity.LivingEntity;

/**
 * Stand-in for Minecraft's Player.
 */
public class Player extends LivingEntity {
    private final String name;

    public Player(String name) {
        super(20.0F);
        this.name = name;
    }

    /**
     * Returns a String here, while Minecraft's getName returns a Component.
     */
    public String getName() {
        return name;
    }
}
