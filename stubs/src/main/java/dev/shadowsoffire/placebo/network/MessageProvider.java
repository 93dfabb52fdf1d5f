package dev.shadowsoffire.placebo.network;

import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;

/**
 * Stand-in for Placebo's MessageProvider: how one message class is written, read and handled.
 */
public interface MessageProvider<T> {
    Class<?> getMsgClass();

    void write(T msg, FriendlyByteBuf buf);

    T read(FriendlyByteBuf buf);

    void handle(T msg, Supplier<NetworkEvent.Context> ctx);

    default Optional<NetworkDirection> getNetworkDirection() {
        return Optional.empty();
    }
}
