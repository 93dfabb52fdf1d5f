package net.minecraftforge.event.entity.player;

import net.minecraft.world.entity.player.Player;

/**
 * Stand-in for Forge's PlayerEvent: an event about one player.
 */
public class PlayerEvent {
    private final Player player;

    public PlayerEvent(Player player) {
        this.player = player;
    }

    public Player getEntity() {
        return player;
    }

    /** A player logged in to the server. */
    public static class PlayerLoggedInEvent extends PlayerEvent {
        public PlayerLoggedInEvent(Player player) {
            super(player);
        }
    }
}
