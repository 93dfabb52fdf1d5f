package net.minecraft.world.effect;

/**
 * Stand-in for Minecraft's MobEffectInstance: an effect with a duration in ticks and an amplifier.
 */
public class MobEffectInstance {
    private final MobEffect effect;
    private final int duration;
    private final int amplifier;

    public MobEffectInstance(MobEffect effect, int duration, int amplifier) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
    }

    public MobEffect getEffect() {
        return effect;
    }

    public int getDuration() {
        return duration;
    }

    public int getAmplifier() {
        return amplifier;
    }

    @Override
    public String toString() {
        // Shows the raw amplifier, where Minecraft shows amplifier plus one and leaves it out at
        // zero.
        return effect.name() + " x" + amplifier + ", " + duration + " ticks";
    }
}
