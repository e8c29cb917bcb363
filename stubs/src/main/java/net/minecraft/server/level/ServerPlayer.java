// Stand-in for Minecraft's ServerPlayer: a named player in the world.
package net.minecraft.server.level;

import net.minecraft.world.entity.LivingEntity;

public class ServerPlayer extends LivingEntity {

    private final String name;

    public ServerPlayer(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
