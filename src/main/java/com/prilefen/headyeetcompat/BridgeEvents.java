/*
 * Subscribes on the mod event bus to the animation registry event and passes it straight to
 * BridgeRuntime.register, which does all registration work reflectively.
 */
package com.prilefen.headyeetcompat;

import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import yesman.epicfight.api.animation.AnimationManager;

@Mod.EventBusSubscriber(modid = HeadYeetCompat.MODID, bus = Mod.EventBusSubscriber.Bus.MOD)
public final class BridgeEvents {

    private BridgeEvents() {
    }

    @SubscribeEvent
    public static void onAnimationRegistry(AnimationManager.AnimationRegistryEvent event) {
        BridgeRuntime.register(event);
    }
}
