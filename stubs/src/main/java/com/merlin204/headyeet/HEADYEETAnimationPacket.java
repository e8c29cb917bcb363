// Stand-in for Head Yeet's HEADYEETAnimationPacket: the packet the client sends when the Head Yeet
// key is pressed. Its handling lambda, which javac names lambda$handle$0(Supplier), is the one
// HeadYeetPacketMixin injects into; its own legacy body only says that it ran.
package com.merlin204.headyeet;

import java.util.function.Supplier;

import net.minecraftforge.network.NetworkEvent;

public class HEADYEETAnimationPacket {

    public static void handle(HEADYEETAnimationPacket packet, Supplier<NetworkEvent.Context> context) {
        context.get().enqueueWork(() ->
                System.out.println("[Head Yeet] Legacy packet handler ran for " + context.get().getSender()));
    }
}
