package net.minecraft.server.level;

import net.minecraft.world.entity.player.Player;

/**
 * Stand-in for Minecraft's ServerPlayer: a player connected to this game's server.
 */
public class ServerPlayer extends Player {
    public ServerPlayer(String name) {
        super(name);
    }
}
