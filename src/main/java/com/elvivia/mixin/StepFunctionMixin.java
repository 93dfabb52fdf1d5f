package com.elvivia.mixin;

import com.elvivia.ElviVia;
import com.elvivia.BalancerConfig;

import dev.shadowsoffire.placebo.util.StepFunction;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Applies the balance multiplier to the values returned by StepFunction.
 */
@Mixin(value = StepFunction.class, remap = false)
public class StepFunctionMixin {
    
    /**
     * Reentrancy guard to prevent recursive multiplier application.
     * This prevents the multiplier from being applied multiple times if the method is called recursively.
     */
    private static final ThreadLocal<Boolean> APPLYING_MULTIPLIER = ThreadLocal.withInitial(() -> false);
    /**
     * Apply the balance multiplier on StepFunction.get() calls.
     */
    @Inject(
        method = "get(F)F",
        at = @At("RETURN"),
        cancellable = true,
        remap = false
    )
    private void applyGlobalMultiplier(float level, CallbackInfoReturnable<Float> cir) {
        // Early return if attribute balancing is disabled
        if (!BalancerConfig.enableAttributeBalance) {
            return;
        }
        
        // Reentrancy guard: prevent recursive multiplier application
        if (APPLYING_MULTIPLIER.get()) {
            // The flag is per thread and set only while a handler here runs, so any StepFunction
            // call made by getMultiplierForContext or logging returns unscaled.
            return;
        }
        
        // Set inside try so the finally resets it on the neutral early return and on exceptions
        // too.
        try {
            APPLYING_MULTIPLIER.set(true);
            
            // Get multiplier from context (uses rarity-based selection)
            double multiplier = BalancerConfig.getMultiplierForContext();
            
            // Nothing to do for a neutral multiplier
            if (multiplier == 1.0) {
                return;
            }
            
            // Apply multiplier to the returned value
            float originalValue = cir.getReturnValue();
            // Example: 4.0 with multiplier 0.5 returns 2.0.
            float multipliedValue = (float) (originalValue * multiplier);
            
            // Only log non-zero values
            if (BalancerConfig.enableDebugLogging && originalValue != 0.0f) {
                // Capturing the stack is costly, so it happens only when debug logging is on and
                // the value is non-zero.
                StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
                // Index 3 is the first frame past Thread.getStackTrace, this handler and
                // StepFunction.get, that is, get's caller, provided the JVM reports every frame.
                String caller = stackTrace.length > 3 ? stackTrace[3].getClassName() : "Unknown";
                
                // Only log calls coming from Apotheosis-related classes
                if (caller.contains("apotheosis") || caller.contains("shadowsoffire")) {
                    // Determine source mod
                    String modSource = determineModSource(stackTrace);
                    
                    ElviVia.LOGGER.debug(
                        "[{}] Multiplying value: {} * {} = {} (from: {})",
                        modSource, originalValue, multiplier, multipliedValue, caller
                    );
                }
            }
            
            // setReturnValue requires cancellable = true on the injection; without it Mixin
            // throws.
            cir.setReturnValue(multipliedValue);
        } finally {
            APPLYING_MULTIPLIER.set(false);
        }
    }
    
    /**
     * Tries to determine which mod is calling StepFunction.get()
     */
    private static String determineModSource(StackTraceElement[] stackTrace) {
        // Frames are scanned innermost first, so the closest match decides. Class names containing
        // "balancer" are skipped so this mod's frames are not counted. The match is
        // case-sensitive.
        for (StackTraceElement element : stackTrace) {
            String className = element.getClassName();
            if (className.contains("apotheoticadditions")) {
                return "ApotheoticAdditions";
            } else if (className.contains("apotheosis") && !className.contains("balancer")) {
                return "Apotheosis";
            }
        }
        return "Unknown";
    }
    
    /**
     * Also intercept getInt() calls.
     */
    @Inject(
        method = "getInt(F)I",
        at = @At("RETURN"),
        cancellable = true,
        remap = false
    )
    private void applyGlobalMultiplierInt(float level, CallbackInfoReturnable<Integer> cir) {
        // Early return if attribute balancing is disabled
        if (!BalancerConfig.enableAttributeBalance) {
            return;
        }
        
        // Reentrancy guard: prevent recursive multiplier application
        if (APPLYING_MULTIPLIER.get()) {
            return;
        }
        
        try {
            APPLYING_MULTIPLIER.set(true);
            
            // Get multiplier from context (uses rarity-based selection)
            double multiplier = BalancerConfig.getMultiplierForContext();
            
            // Nothing to do for a neutral multiplier
            if (multiplier == 1.0) {
                return;
            }
            
            int originalValue = cir.getReturnValue();
            // The int cast truncates toward zero: 7 * 0.5 = 3.5 becomes 3, and -7 * 0.5 becomes
            // -3.
            int multipliedValue = (int) (originalValue * multiplier);
            
            // Only log non-zero values
            if (BalancerConfig.enableDebugLogging && originalValue != 0) {
                StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
                String modSource = determineModSource(stackTrace);
                
                ElviVia.LOGGER.debug(
                    "[{}] Multiplying int value: {} * {} = {}",
                    modSource, originalValue, multiplier, multipliedValue
                );
            }
            
            cir.setReturnValue(multipliedValue);
        } finally {
            APPLYING_MULTIPLIER.set(false);
        }
    }
    
    /**
     * Also intercept max() calls.
     */
    @Inject(
        method = "max()F",
        at = @At("RETURN"),
        cancellable = true,
        remap = false
    )
    private void applyGlobalMultiplierMax(CallbackInfoReturnable<Float> cir) {
        // Early return if attribute balancing is disabled
        if (!BalancerConfig.enableAttributeBalance) {
            return;
        }
        
        // Reentrancy guard: prevent recursive multiplier application
        if (APPLYING_MULTIPLIER.get()) {
            return;
        }
        
        try {
            APPLYING_MULTIPLIER.set(true);
            
            // Get multiplier from context (uses rarity-based selection)
            double multiplier = BalancerConfig.getMultiplierForContext();
            
            // Nothing to do for a neutral multiplier
            if (multiplier == 1.0) {
                return;
            }
            
            float originalValue = cir.getReturnValue();
            // Scaled like get(), so the max stays consistent with the scaled step values.
            float multipliedValue = (float) (originalValue * multiplier);
            
            cir.setReturnValue(multipliedValue);
        } finally {
            APPLYING_MULTIPLIER.set(false);
        }
    }
    
    /**
     * Also intercept getForStep() calls
     */
    @Inject(
        method = "getForStep(I)F",
        at = @At("RETURN"),
        cancellable = true,
        remap = false
    )
    private void applyGlobalMultiplierForStep(int step, CallbackInfoReturnable<Float> cir) {
        // Early return if attribute balancing is disabled
        if (!BalancerConfig.enableAttributeBalance) {
            return;
        }
        
        // Reentrancy guard: prevent recursive multiplier application
        if (APPLYING_MULTIPLIER.get()) {
            return;
        }
        
        try {
            APPLYING_MULTIPLIER.set(true);
            
            // Get multiplier from context (uses rarity-based selection)
            double multiplier = BalancerConfig.getMultiplierForContext();
            
            // Nothing to do for a neutral multiplier
            if (multiplier == 1.0) {
                return;
            }
            
            float originalValue = cir.getReturnValue();
            // Example: 10.0 with multiplier 1.2 returns 12.0.
            float multipliedValue = (float) (originalValue * multiplier);
            
            cir.setReturnValue(multipliedValue);
        } finally {
            APPLYING_MULTIPLIER.set(false);
        }
    }
}
