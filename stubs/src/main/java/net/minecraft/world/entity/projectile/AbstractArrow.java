package net.minecraft.world.entity.projectile;

/**
 * Stand-in for Minecraft's AbstractArrow: an arrow with its base damage.
 */
public class AbstractArrow {
    private double baseDamage = 2.0D;

    public double getBaseDamage() {
        return baseDamage;
    }

    public void setBaseDamage(double baseDamage) {
        this.baseDamage = baseDamage;
    }
}
