package net.minecraftforge.fml.event.lifecycle;

/**
 * Stand-in for Forge's FMLCommonSetupEvent: posted once the game's registries are filled.
 */
public class FMLCommonSetupEvent {
}
