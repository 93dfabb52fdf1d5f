package dev.shadowsoffire.placebo.util;

/**
 * Stand-in for Placebo's StepFunction: a value that grows from a minimum by a step size, over a
 * number of steps. Each method computes its own result, so none calls another.
 */
public class StepFunction {
    private final float min;
    private final int steps;
    private final float step;

    public StepFunction(float min, int steps, float step) {
        this.min = min;
        this.steps = steps;
        this.step = step;
    }

    /** The value at a level from 0 to 1. */
    public float get(float level) {
        return min + step * (int) (Math.min(1.0F, Math.max(0.0F, level)) * steps);
    }

    public int getInt(float level) {
        return (int) (min + step * (int) (Math.min(1.0F, Math.max(0.0F, level)) * steps));
    }

    public float max() {
        return min + step * steps;
    }

    public float getForStep(int step) {
        return min + this.step * Math.min(steps, Math.max(0, step));
    }
}
