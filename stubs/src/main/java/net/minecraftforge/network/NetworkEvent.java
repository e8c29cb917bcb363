// Stand-in for Forge's NetworkEvent: a packet's context, with the player who sent it.
package net.minecraftforge.network;

import net.minecraft.server.level.ServerPlayer;

public class NetworkEvent {

    public static class Context {

        private final ServerPlayer sender;

        public Context(ServerPlayer sender) {
            this.sender = sender;
        }

        /** The sending player, or null for a packet that did not come from one. */
        public ServerPlayer getSender() {
            return sender;
        }

        /** The stand-in's server is this thread, so the work runs at once. */
        public void enqueueWork(Runnable work) {
            work.run();
        }
    }
}
