// Stand-in for the Minecraft client in single-player: starts the game with Forge's mod loading, lets
// each named player join and press the Head Yeet key, and ticks the integrated server until every
// animation has ended. The name "-" stands for a packet that arrives without a sender.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import com.merlin204.headyeet.HEADYEETAnimationPacket;
import com.merlin204.headyeet.epicfight.Animations;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.network.NetworkEvent;
import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

public final class Minecraft {

    /** The Controls list, which the client's RegisterKeyMappingsEvent fills. */
    public static final List<KeyMapping> CONTROLS = new ArrayList<>();

    private Minecraft() {
    }

    public static void main(String[] names) throws Exception {
        start();
        System.out.println("[Minecraft] Controls: " + CONTROLS);

        List<ServerPlayer> players = new ArrayList<>();
        for (String name : names) {
            ServerPlayer player = name.equals("-") ? null : join(name);
            if (player != null) {
                players.add(player);
            }
            pressHeadYeetKey(player);
        }
        tickUntilIdle(players);

        for (ServerPlayer player : players) {
            System.out.println("[Minecraft] " + player + ": sounds played " + player.soundsPlayed
                    + ", invulnerable ticks " + player.f_19802_
                    + ", Head Yeet events " + Animations.EVENTS_RAN.getOrDefault(player, List.of()));
        }
    }

    /** Loads the mods, then the client's key mappings, then Epic Fight's animations. */
    public static void start() throws Exception {
        ModLoader.loadMods();
        ModLoader.postEvent(new RegisterKeyMappingsEvent(CONTROLS));
        AnimationManager.loadAnimations();
    }

    public static ServerPlayer join(String name) {
        ServerPlayer player = new ServerPlayer(name);
        EpicFightCapabilities.onPlayerJoin(player);
        return player;
    }

    /** Head Yeet's packet reaches the server with this player, or no one, as its sender. */
    public static void pressHeadYeetKey(ServerPlayer player) {
        HEADYEETAnimationPacket.handle(new HEADYEETAnimationPacket(), () -> new NetworkEvent.Context(player));
    }

    public static void tickUntilIdle(List<ServerPlayer> players) {
        boolean playing = true;
        while (playing) {
            playing = false;
            for (ServerPlayer player : players) {
                playing |= EpicFightCapabilities.getEntityPatch(player, PlayerPatch.class).tick();
            }
        }
    }
}
