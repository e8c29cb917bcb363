// Stand-in for Epic Fight's LivingEntityPatch: plays an animation on its entity, tick by tick.
package yesman.epicfight.world.capabilities.entitypatch;

import java.util.Comparator;

import net.minecraft.world.entity.LivingEntity;
import yesman.epicfight.api.animation.property.AnimationProperty.PlaybackSpeedModifier;
import yesman.epicfight.api.animation.property.AnimationProperty.StaticAnimationProperty;
import yesman.epicfight.api.animation.types.BasicAttackAnimation;
import yesman.epicfight.api.asset.AssetAccessor;

public class LivingEntityPatch<T extends LivingEntity> {

    private final T original;

    private BasicAttackAnimation playing;

    private float elapsed;

    public LivingEntityPatch(T original) {
        this.original = original;
    }

    public T getOriginal() {
        return original;
    }

    public void playAnimationSynchronized(AssetAccessor<?> animation, float transitionTime) {
        playing = (BasicAttackAnimation) animation.get();
        elapsed = 0.0F;
        System.out.println("[Epic Fight] " + original + " plays " + animation);
    }

    /**
     * One game tick of 0.05 s, scaled by the animation's playback speed: fires, in time order and
     * once each, the events whose time it passes. Both sides' events fire, as in single-player.
     * Returns whether the animation still plays.
     */
    public boolean tick() {
        if (playing == null) {
            return false;
        }

        PlaybackSpeedModifier speed = playing.getProperty(StaticAnimationProperty.PLAY_SPEED_MODIFIER);
        float from = elapsed;
        elapsed += 0.05F * (speed == null ? 1.0F : speed.modify(this, 1.0F));

        playing.getEvents().stream()
                .filter(event -> from <= event.time && event.time < elapsed)
                .sorted(Comparator.comparingDouble(event -> event.time))
                .forEach(event -> event.fire(this));

        if (elapsed >= playing.phaseEnd) {
            playing = null;
        }
        return playing != null;
    }
}
