// Stand-in for Epic Fight's AnimationEvent: a callback that an animation fires at a time, on a side.
package yesman.epicfight.api.animation.property;

import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public class AnimationEvent {

    public final float time;

    public final Side side;

    private final E0 event;

    private AnimationEvent(float time, E0 event, Side side) {
        this.time = time;
        this.event = event;
        this.side = side;
    }

    /** The callback gets the patch and a holder whose get() is the patch's entity. */
    public void fire(LivingEntityPatch<?> entityPatch) {
        event.fire(entityPatch, new AssetAccessor<>(entityPatch.getOriginal()));
    }

    public enum Side {
        SERVER, CLIENT
    }

    @FunctionalInterface
    public interface E0 {
        void fire(LivingEntityPatch<?> entityPatch, AssetAccessor<?> holder);
    }

    public static final class InTimeEvent extends AnimationEvent {

        private InTimeEvent(float time, E0 event, Side side) {
            super(time, event, side);
        }

        public static InTimeEvent create(float time, E0 event, Side side) {
            return new InTimeEvent(time, event, side);
        }
    }
}
