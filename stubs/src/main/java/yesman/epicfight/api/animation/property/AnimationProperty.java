// Stand-in for Epic Fight's AnimationProperty: the property keys the bridge sets, one class per kind.
package yesman.epicfight.api.animation.property;

import net.minecraft.sounds.SoundEvent;
import yesman.epicfight.api.utils.math.ValueModifier;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/**
 * Holds only the few keys the bridge sets, while Epic Fight's class defines many more, such as
 * stun type and hit sound.
 */
public class AnimationProperty<T> {

    public static final class AttackPhaseProperty<T> extends AnimationProperty<T> {
        public static final AttackPhaseProperty<ValueModifier> DAMAGE_MODIFIER = new AttackPhaseProperty<>();
        public static final AttackPhaseProperty<ValueModifier> ARMOR_NEGATION_MODIFIER = new AttackPhaseProperty<>();
        public static final AttackPhaseProperty<ValueModifier> MAX_STRIKES_MODIFIER = new AttackPhaseProperty<>();
        public static final AttackPhaseProperty<SoundEvent> SWING_SOUND = new AttackPhaseProperty<>();
    }

    public static final class ActionAnimationProperty<T> extends AnimationProperty<T> {
        public static final ActionAnimationProperty<Boolean> IS_DEATH_ANIMATION = new ActionAnimationProperty<>();
    }

    public static final class StaticAnimationProperty<T> extends AnimationProperty<T> {
        public static final StaticAnimationProperty<PlaybackSpeedModifier> PLAY_SPEED_MODIFIER = new StaticAnimationProperty<>();
    }

    public interface PlaybackSpeedModifier {
        float modify(LivingEntityPatch<?> entityPatch, float speed);
    }
}
