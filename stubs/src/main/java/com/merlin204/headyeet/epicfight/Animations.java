// Stand-in for Head Yeet's Animations class: the field the bridge stores the attack in, the obsolete
// pre-20.14 subscriber that HeadYeetCompatMixinPlugin strips, and Head Yeet's own timed-event bodies,
// which say that they ran and for which entity.
package com.merlin204.headyeet.epicfight;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.entity.LivingEntity;
import yesman.epicfight.api.animation.types.BasicAttackAnimation;
import yesman.epicfight.api.forgeevent.AnimationRegistryEvent;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public class Animations {

    public static BasicAttackAnimation HEED_YEET;

    /** Per entity, the times of the Head Yeet events that ran for it, in the order they ran. */
    public static final Map<LivingEntity, List<String>> EVENTS_RAN = new HashMap<>();

    public static void registerAnimations(AnimationRegistryEvent event) {
    }

    private static void lambda$build$1(LivingEntityPatch<?> entityPatch, LivingEntity entity, Object[] params) {
        ran(entity, "1.70 s");
    }

    private static void lambda$build$3(LivingEntityPatch<?> entityPatch, LivingEntity entity, Object[] params) {
        ran(entity, "1.22 s");
    }

    private static void ran(LivingEntity entity, String time) {
        EVENTS_RAN.computeIfAbsent(entity, key -> new ArrayList<>()).add(time);
        System.out.println("[Head Yeet] Event at " + time + " ran for " + entity);
    }
}
