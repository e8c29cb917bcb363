// Stand-in for Epic Fight's BasicAttackAnimation: keeps its last phase time, its properties and its
// events; LivingEntityPatch plays it.
package yesman.epicfight.api.animation.types;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.Joint;
import yesman.epicfight.api.animation.property.AnimationEvent;
import yesman.epicfight.api.animation.property.AnimationProperty;
import yesman.epicfight.api.animation.property.AnimationProperty.ActionAnimationProperty;
import yesman.epicfight.api.animation.property.AnimationProperty.AttackPhaseProperty;
import yesman.epicfight.api.animation.property.AnimationProperty.StaticAnimationProperty;
import yesman.epicfight.api.asset.AssetAccessor;

public class BasicAttackAnimation {

    /** The animation ends once it has played this long. */
    public final float phaseEnd;

    private final Map<AnimationProperty<?>, Object> properties = new HashMap<>();

    private final List<AnimationEvent> events = new ArrayList<>();

    /** The fifth parameter is the one the bridge leaves null; the stand-in does not use it. */
    public BasicAttackAnimation(float transition, float phaseStart, float phaseHit, float phaseEnd, Object fifth,
                                Joint joint, AnimationManager.AnimationAccessor<?> accessor, AssetAccessor<?> armature) {
        this.phaseEnd = phaseEnd;
    }

    public <V> void addProperty(AttackPhaseProperty<V> property, V value) {
        properties.put(property, value);
    }

    public <V> void addProperty(ActionAnimationProperty<V> property, V value) {
        properties.put(property, value);
    }

    public <V> void addProperty(StaticAnimationProperty<V> property, V value) {
        properties.put(property, value);
    }

    @SuppressWarnings("unchecked")
    public <V> V getProperty(AnimationProperty<V> property) {
        return (V) properties.get(property);
    }

    public void addEvents(AnimationEvent... events) {
        this.events.addAll(List.of(events));
    }

    public List<AnimationEvent> getEvents() {
        return events;
    }
}
