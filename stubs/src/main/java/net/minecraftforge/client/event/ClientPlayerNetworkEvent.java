package net.minecraftforge.client.event;

/**
 * Stand-in for Forge's ClientPlayerNetworkEvent: the client's player joined or left a server.
 */
public class ClientPlayerNetworkEvent {
    /** The client is leaving the server it was connected to. */
    public static class LoggingOut extends ClientPlayerNetworkEvent {
    }
}
