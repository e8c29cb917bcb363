// Stand-in for Epic Fight's EpicFightCapabilities: the patch kept for each entity; every player that
// joins gets a player patch.
package yesman.epicfight.world.capabilities;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

public final class EpicFightCapabilities {

    private static final Map<LivingEntity, LivingEntityPatch<?>> PATCHES = new HashMap<>();

    private EpicFightCapabilities() {
    }

    public static void onPlayerJoin(ServerPlayer player) {
        PATCHES.put(player, new PlayerPatch(player));
    }

    /** The entity's patch when it is of that class, else null. */
    public static <T> T getEntityPatch(LivingEntity entity, Class<T> type) {
        Object patch = PATCHES.get(entity);
        return type.isInstance(patch) ? type.cast(patch) : null;
    }
}
