package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.effect.MobEffectInstance;

/**
 * Stand-in for Minecraft's LivingEntity: health, active effects, and the cooldowns the game keeps
 * for it.
 */
public class LivingEntity {
    private float health;
    private final List<MobEffectInstance> effects = new ArrayList<>();
    private final Map<String, Integer> cooldowns = new HashMap<>();

    public LivingEntity(float health) {
        this.health = health;
    }

    public float getHealth() {
        return health;
    }

    /**
     * Adds without limit, unlike Minecraft, which caps health at its maximum and does not heal a
     * dead entity.
     */
    public void heal(float amount) {
        health += amount;
    }

    public boolean addEffect(MobEffectInstance effect) {
        return effects.add(effect);
    }

    public List<MobEffectInstance> getActiveEffects() {
        return effects;
    }

    public int getCooldown(String key) {
        return cooldowns.getOrDefault(key, 0);
    }

    public void setCooldown(String key, int ticks) {
        cooldowns.put(key, ticks);
    }
}
