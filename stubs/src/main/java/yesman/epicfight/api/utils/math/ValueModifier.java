// Stand-in for Epic Fight's ValueModifier: a value and how it applies to a base value.
package yesman.epicfight.api.utils.math;

public final class ValueModifier {

    private final float value;

    private final boolean multiplies;

    private ValueModifier(float value, boolean multiplies) {
        this.value = value;
        this.multiplies = multiplies;
    }

    public static ValueModifier multiplier(float value) {
        return new ValueModifier(value, true);
    }

    public static ValueModifier adder(float value) {
        return new ValueModifier(value, false);
    }

    public float apply(float base) {
        return multiplies ? base * value : base + value;
    }
}
