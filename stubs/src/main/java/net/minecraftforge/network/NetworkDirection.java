package net.minecraftforge.network;

/**
 * Stand-in for Forge's NetworkDirection: which side sends a message.
 */
public enum NetworkDirection {
    PLAY_TO_SERVER,
    PLAY_TO_CLIENT
}
