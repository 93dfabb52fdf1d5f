package net.minecraftforge.network.simple;

import io.netty.buffer.Unpooled;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * Stand-in for Forge's SimpleChannel. Client and server share this JVM, so sending writes the
 * message into a buffer, reads it back with the registered decoder and hands it to the handler,
 * whose enqueued work runs at the main thread's next tick.
 */
public class SimpleChannel {
    private final ResourceLocation name;
    private final Map<Class<?>, Registration<?>> registrations = new HashMap<>();

    public SimpleChannel(ResourceLocation name) {
        this.name = name;
    }

    public <M> void registerMessage(int index, Class<M> messageType, BiConsumer<M, FriendlyByteBuf> encoder,
                                    Function<FriendlyByteBuf, M> decoder,
                                    BiConsumer<M, Supplier<NetworkEvent.Context>> messageConsumer,
                                    Optional<NetworkDirection> networkDirection) {
        // The index is ignored and registrations are keyed by message class, whereas Forge writes
        // the index into each packet to tell message types apart.
        registrations.put(messageType, new Registration<>(encoder, decoder, messageConsumer, networkDirection));
    }

    @SuppressWarnings("unchecked")
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        Registration<M> registration = (Registration<M>) registrations.get(message.getClass());
        if (registration == null) {
            throw new IllegalArgumentException("Message " + message.getClass().getName() + " is not registered on " + name);
        }
        if (registration.direction().isPresent() && registration.direction().get() != target.direction()) {
            throw new IllegalStateException("Message " + message.getClass().getName() + " may not travel " + target.direction());
        }
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        registration.encoder().accept(message, buf);
        M received = registration.decoder().apply(buf);
        NetworkEvent.Context context = new NetworkEvent.Context(target.direction());
        registration.handler().accept(received, () -> context);
    }

    private record Registration<M>(BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
                                   BiConsumer<M, Supplier<NetworkEvent.Context>> handler,
                                   Optional<NetworkDirection> direction) {
    }
}
