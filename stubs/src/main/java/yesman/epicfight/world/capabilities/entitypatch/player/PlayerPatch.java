// Stand-in for Epic Fight's PlayerPatch: the patch a player gets when it joins.
package yesman.epicfight.world.capabilities.entitypatch.player;

import net.minecraft.server.level.ServerPlayer;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public class PlayerPatch extends LivingEntityPatch<ServerPlayer> {

    public PlayerPatch(ServerPlayer player) {
        super(player);
    }
}
