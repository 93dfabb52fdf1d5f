package dev.shadowsoffire.placebo.network;

import java.util.function.Supplier;

import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * Stand-in for Placebo's MessageHelper: registers a MessageProvider on a channel and runs a
 * handler's work through the message context.
 */
public class MessageHelper {
    @SuppressWarnings("unchecked")
    public static <M> void registerMessage(SimpleChannel channel, int id, MessageProvider<M> prov) {
        channel.registerMessage(id, (Class<M>) prov.getMsgClass(), prov::write, prov::read, prov::handle,
                prov.getNetworkDirection());
    }

    public static void handlePacket(Runnable r, Supplier<NetworkEvent.Context> ctxSup) {
        NetworkEvent.Context ctx = ctxSup.get();
        ctx.enqueueWork(r);
        ctx.setPacketHandled(true);
    }
}
