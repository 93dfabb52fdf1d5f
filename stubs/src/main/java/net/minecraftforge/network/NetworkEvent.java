package net.minecraftforge.network;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Stand-in for Forge's NetworkEvent: holds the context a message handler gets.
 */
public class NetworkEvent {
    /**
     * The context of one received message. Enqueued work waits for the game's main thread, which
     * runs it at its next tick (runQueuedWork).
     */
    public static class Context {
        private static final Queue<Runnable> MAIN_THREAD_WORK = new ConcurrentLinkedQueue<>();

        private final NetworkDirection direction;
        private boolean packetHandled;

        public Context(NetworkDirection direction) {
            this.direction = direction;
        }

        public NetworkDirection getDirection() {
            return direction;
        }

        public void enqueueWork(Runnable work) {
            MAIN_THREAD_WORK.add(work);
        }

        /** The main thread's tick: runs the work enqueued since the last one. */
        public static void runQueuedWork() {
            for (Runnable work; (work = MAIN_THREAD_WORK.poll()) != null; ) {
                work.run();
            }
        }

        public boolean getPacketHandled() {
            return packetHandled;
        }

        public void setPacketHandled(boolean packetHandled) {
            this.packetHandled = packetHandled;
        }
    }
}
