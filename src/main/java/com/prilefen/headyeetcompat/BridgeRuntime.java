/*
 * Builds one attack animation entirely through reflection, so the animation library and the target
 * mod are reached only by class and member names at runtime. register asks the registry event for
 * a builder under the namespace "headyeet"; that builder's callback creates an accessor for
 * "biped/headyeet" whose factory runs buildAnimation, and the returned accessor is kept in
 * HEAD_YEET_ACCESSOR. buildAnimation picks a constructor by parameter shape, attaches attack
 * properties, a fixed playback speed and three timed events, then writes the result into the
 * target mod's static HEED_YEET field. Each timed event is a dynamic proxy that forwards to that
 * mod's static methods or plays its sound. Any reflective failure goes through fail and ends in an
 * unchecked exception.
 */
package com.prilefen.headyeetcompat;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.function.Consumer;
import java.util.function.Function;

public final class BridgeRuntime {

    /**
     * Holds whatever nextAccessor returned and stays null until buildFromBuilder succeeds;
     * volatile so a later reader on another thread sees the write made in the builder callback.
     */
    public static volatile Object HEAD_YEET_ACCESSOR;

    private BridgeRuntime() {
    }

    public static void register(Object event) {
        try {
            // Matched by name and parameter count only; the two arguments given below are the
            // namespace string and the builder callback.
            Method newBuilder = findMethod(event.getClass(), "newBuilder", 2);

            // The consumer reaches the event as a plain object, so the event decides when
            // buildFromBuilder runs; a failure there surfaces through fail.
            Consumer<Object> builder = BridgeRuntime::buildFromBuilder;

            newBuilder.invoke(event, "headyeet", builder);
            System.out.println("[HeadYeet Compat] Registered Head Yeet animation builder");
        } catch (Throwable t) {
            // fail returns the exception rather than throwing it, so each call site writes the
            // throw itself and the error propagates out of the event handler.
            throw fail("Could not register Head Yeet animation builder", t);
        }
    }

    private static void buildFromBuilder(Object builder) {
        try {
            Method nextAccessor = findMethod(builder.getClass(), "nextAccessor", 2);

            // buildAnimation throws checked exceptions, which Function.apply cannot, so the lambda
            // turns them into an unchecked exception through fail.
            Function<Object, Object> factory = accessor -> {
                try {
                    return BridgeRuntime.buildAnimation(accessor);
                } catch (Throwable t) {
                    throw fail("Could not construct Head Yeet animation", t);
                }
            };

            // Receives the path and the factory; the factory's argument is passed to
            // buildAnimation as self and becomes the constructor's accessor argument.
            HEAD_YEET_ACCESSOR = nextAccessor.invoke(
                    builder,
                    "biped/headyeet",
                    factory
            );

            System.out.println("[HeadYeet Compat] Created animation accessor headyeet:biped/headyeet");
        } catch (Throwable t) {
            throw fail("Could not create Head Yeet animation accessor", t);
        }
    }

    private static Object buildAnimation(Object self) throws Exception {
        ClassLoader loader = BridgeRuntime.class.getClassLoader();

        // Loaded with this class's loader and initialized, so BIPED is set before it is read;
        // BIPED is itself a holder whose get() yields the armature.
        Object bipedHolder = Class.forName(
                "yesman.epicfight.gameasset.Armatures",
                true,
                loader
        ).getField("BIPED").get(null);

        Object biped = findMethod(bipedHolder.getClass(), "get", 0).invoke(bipedHolder);
        // head is a public field of the armature and is passed as the constructor's Joint
        // argument.
        Object head = biped.getClass().getField("head").get(biped);

        Class<?> basicAttackClass = Class.forName(
                "yesman.epicfight.api.animation.types.BasicAttackAnimation",
                true,
                loader
        );

        // Public constructors are scanned for the eight-parameter shape below; index 4 is not
        // checked, and index 6 matches by substring, so any type name containing the nested
        // accessor name passes.
        Constructor<?> ctor = null;

        // Epic Fight 20.14 constructor: four floats, an unchecked fifth parameter,
        // Joint, AnimationAccessor, AssetAccessor
        for (Constructor<?> candidate : basicAttackClass.getConstructors()) {
            Class<?>[] parameters = candidate.getParameterTypes();

            if (parameters.length != 8) {
                continue;
            }

            if (parameters[0] != float.class
                    || parameters[1] != float.class
                    || parameters[2] != float.class
                    || parameters[3] != float.class) {
                continue;
            }

            if (!parameters[5].getName().equals("yesman.epicfight.api.animation.Joint")) {
                continue;
            }

            if (!parameters[6].getName().contains("AnimationManager$AnimationAccessor")) {
                continue;
            }

            if (!parameters[7].getName().equals("yesman.epicfight.api.asset.AssetAccessor")) {
                continue;
            }

            ctor = candidate;
            break;
        }

        // Without a match, the exception rises out of the factory lambda and is rethrown through
        // fail.
        if (ctor == null) {
            throw new NoSuchMethodException("Epic Fight 20.14 BasicAttackAnimation constructor");
        }

        // Argument order follows the checked shape: four floats, null for the unchecked slot, the
        // head joint, the accessor given to the factory, and the armature holder rather than the
        // unwrapped armature.
        Object animation = ctor.newInstance(
                0.15f,
                1.0f,
                3.0f,
                3.0f,
                null,
                head,
                self,
                bipedHolder
        );

        // Each property key is a public static field read by staticField; its class is initialized
        // on first load.
        Object damageModifier = staticField("yesman.epicfight.api.animation.property.AnimationProperty$AttackPhaseProperty", "DAMAGE_MODIFIER");
        Object armorNegation = staticField("yesman.epicfight.api.animation.property.AnimationProperty$AttackPhaseProperty", "ARMOR_NEGATION_MODIFIER");
        Object maxStrikes = staticField("yesman.epicfight.api.animation.property.AnimationProperty$AttackPhaseProperty", "MAX_STRIKES_MODIFIER");
        Object swingSound = staticField("yesman.epicfight.api.animation.property.AnimationProperty$AttackPhaseProperty", "SWING_SOUND");
        Object deathAnimation = staticField("yesman.epicfight.api.animation.property.AnimationProperty$ActionAnimationProperty", "IS_DEATH_ANIMATION");
        Object playSpeedModifier = staticField("yesman.epicfight.api.animation.property.AnimationProperty$StaticAnimationProperty", "PLAY_SPEED_MODIFIER");

        Class<?> valueModifierClass = Class.forName(
                "yesman.epicfight.api.utils.math.ValueModifier",
                true,
                loader
        );

        // Each static factory takes one float: 1e18 as a multiplier for damage, then 1e12 and 1e7
        // through the same adder method.
        Object damageValue = valueModifierClass.getMethod("multiplier", float.class).invoke(null, 1_000_000_000_000_000.0f);
        Object armorValue = valueModifierClass.getMethod("adder", float.class).invoke(null, 1_000_000_000_000.0f);
        Object strikesValue = valueModifierClass.getMethod("adder", float.class).invoke(null, 10_000_000.0f);

        Object whoosh = staticField("yesman.epicfight.gameasset.EpicFightSounds", "WHOOSH_BIG");
        // WHOOSH_BIG is also a holder; get() yields the sound object stored as the swing sound.
        Object whooshSound = findMethod(whoosh.getClass(), "get", 0).invoke(whoosh);

        // Each call picks an addProperty overload by the runtime type of the key; see addProperty.
        addProperty(animation, damageModifier, damageValue);
        addProperty(animation, armorNegation, armorValue);
        addProperty(animation, maxStrikes, strikesValue);
        addProperty(animation, swingSound, whooshSound);
        addProperty(animation, deathAnimation, Boolean.TRUE);

        Class<?> playbackSpeedClass = Class.forName(
                "yesman.epicfight.api.animation.property.AnimationProperty$PlaybackSpeedModifier",
                true,
                loader
        );

        // The speed modifier interface is known only at runtime, so a proxy implements it; modify
        // ignores its arguments and always returns 0.3f.
        Object speedModifier = Proxy.newProxyInstance(
                loader,
                new Class<?>[]{playbackSpeedClass},
                (proxy, method, args) -> {
                    if (method.getName().equals("modify")) {
                        return 0.3f;
                    }

                    if (method.getName().equals("toString")) {
                        return "HeadYeetSpeedModifier";
                    }

                    // Identity-based hashCode and equals keep the proxy consistent when hashed or
                    // compared; every other method returns null.
                    if (method.getName().equals("hashCode")) {
                        return System.identityHashCode(proxy);
                    }

                    if (method.getName().equals("equals")) {
                        return proxy == args[0];
                    }

                    return null;
                }
        );

        addProperty(animation, playSpeedModifier, speedModifier);

        addTimedEvents(animation, loader);

        Class<?> animationsClass = Class.forName(
                "com.merlin204.headyeet.epicfight.Animations",
                true,
                loader
        );

        // Overwrites the public static field so the target mod's own code sees this animation; the
        // same class supplies the event methods invoked later.
        animationsClass.getField("HEED_YEET").set(null, animation);

        System.out.println("[HeadYeet Compat] Built Head Yeet animation using Epic Fight 20.14 API");

        return animation;
    }

    /**
     * Creates three in-time events and adds them in one call, in this array order: server at 1.70
     * (proxy 0), client at 0.0 (proxy 1, the sound), server at 1.22 (proxy 2).
     */
    private static void addTimedEvents(Object animation, ClassLoader loader) throws Exception {
        Class<?> eventClass = Class.forName(
                "yesman.epicfight.api.animation.property.AnimationEvent$E0",
                true,
                loader
        );

        Class<?> inTimeEventClass = Class.forName(
                "yesman.epicfight.api.animation.property.AnimationEvent$InTimeEvent",
                true,
                loader
        );

        Class<?> sideClass = Class.forName(
                "yesman.epicfight.api.animation.property.AnimationEvent$Side",
                true,
                loader
        );

        Class<?> animationEventClass = Class.forName(
                "yesman.epicfight.api.animation.property.AnimationEvent",
                true,
                loader
        );

        // create is matched by name and three parameters, called below as time, event and side.
        Method inTimeCreate = findMethod(inTimeEventClass, "create", 3);

        // enumValue throws IllegalArgumentException if either constant name is absent.
        Object serverSide = enumValue(sideClass, "SERVER");
        Object clientSide = enumValue(sideClass, "CLIENT");

        Object firstServerEvent = inTimeCreate.invoke(
                null,
                1.70f,
                eventProxy(eventClass, 0, loader),
                serverSide
        );

        Object clientSound = inTimeCreate.invoke(
                null,
                0.0f,
                eventProxy(eventClass, 1, loader),
                clientSide
        );

        Object secondServerEvent = inTimeCreate.invoke(
                null,
                1.22f,
                eventProxy(eventClass, 2, loader),
                serverSide
        );

        // The array's component type must be AnimationEvent so it is assignable to the addEvents
        // parameter; a plain Object array would be rejected by invoke.
        Object events = Array.newInstance(animationEventClass, 3);

        Array.set(events, 0, firstServerEvent);
        Array.set(events, 1, clientSound);
        Array.set(events, 2, secondServerEvent);

        Method addEvents = null;

        // Takes the first public addEvents whose single parameter is any array; the component type
        // is not compared.
        for (Method method : animation.getClass().getMethods()) {
            if (!method.getName().equals("addEvents")) {
                continue;
            }

            if (method.getParameterCount() != 1) {
                continue;
            }

            if (!method.getParameterTypes()[0].isArray()) {
                continue;
            }

            addEvents = method;
            break;
        }

        if (addEvents == null) {
            throw new NoSuchMethodException("StaticAnimation.addEvents(AnimationEvent[])");
        }

        // events is typed Object, so invoke receives it as one argument instead of spreading it as
        // its varargs array.
        addEvents.invoke(animation, events);
    }

    /**
     * which selects the action: 0 and 2 call the target mod's static methods by name, 1 plays the
     * sound, and any other value makes fire do nothing.
     */
    private static Object eventProxy(Class<?> iface, int which, ClassLoader loader) {
        return Proxy.newProxyInstance(
                loader,
                new Class<?>[]{iface},
                (proxy, method, args) -> {
                    if (method.getName().equals("fire")) {
                        // fire's first argument is the entity patch, the second a holder whose
                        // get() yields the value passed on; the proxy returns null from fire.
                        Object entityPatch = args[0];
                        Object original = args[1];

                        if (which == 0) {
                            invokeOriginalEvent("lambda$build$1", entityPatch, original);
                        } else if (which == 1) {
                            playHeadYeetSound(entityPatch);
                        } else if (which == 2) {
                            invokeOriginalEvent("lambda$build$3", entityPatch, original);
                        }

                        return null;
                    }

                    if (method.getName().equals("toString")) {
                        return "HeadYeetEvent" + which;
                    }

                    if (method.getName().equals("hashCode")) {
                        return System.identityHashCode(proxy);
                    }

                    if (method.getName().equals("equals")) {
                        return proxy == args[0];
                    }

                    return null;
                }
        );
    }

    private static void invokeOriginalEvent(String methodName, Object entityPatch, Object original) throws Exception {
        // Looked up on every fire, not cached, so each event repeats the class lookup and method
        // scan.
        Class<?> animationsClass = Class.forName(
                "com.merlin204.headyeet.epicfight.Animations",
                true,
                BridgeRuntime.class.getClassLoader()
        );

        Method target = null;

        // getDeclaredMethods includes private methods, hence setAccessible below; the first method
        // with this name and three parameters wins.
        for (Method method : animationsClass.getDeclaredMethods()) {
            if (!method.getName().equals(methodName)) {
                continue;
            }

            if (method.getParameterCount() != 3) {
                continue;
            }

            target = method;
            break;
        }

        if (target == null) {
            throw new NoSuchMethodException(methodName);
        }

        target.setAccessible(true);

        Object originalEntity = findMethod(original.getClass(), "get", 0).invoke(original);
        // The target is static, so the receiver is null; the third parameter gets an empty Object
        // array.
        target.invoke(null, entityPatch, originalEntity, new Object[0]);
    }

    private static void playHeadYeetSound(Object entityPatch) throws Exception {
        // getOriginal unwraps the patch into the entity whose class is searched for the sound
        // method and field.
        Object living = findMethod(entityPatch.getClass(), "getOriginal", 0).invoke(entityPatch);
        Object soundHolder = staticField("com.merlin204.headyeet.epicfight.SoundInit", "HEADYEET_SOUND");
        Object sound = findMethod(soundHolder.getClass(), "get", 0).invoke(soundHolder);

        Method playSound = null;

        // Only public methods, inherited ones included, are searched; the first with this name and
        // three parameters is called with the sound and 1.0f, 1.0f.
        for (Method method : living.getClass().getMethods()) {
            if (!method.getName().equals("m_5496_")) {
                continue;
            }

            if (method.getParameterCount() != 3) {
                continue;
            }

            playSound = method;
            break;
        }

        if (playSound == null) {
            throw new NoSuchMethodException("LivingEntity.m_5496_(SoundEvent,float,float)");
        }

        playSound.invoke(living, sound, 1.0f, 1.0f);

        // findField climbs superclasses because getDeclaredField sees only one class and the field
        // may be declared higher up; setInt throws if the field cannot take an int.
        Field invulnerable = findField(living.getClass(), "f_19802_");
        invulnerable.setAccessible(true);
        invulnerable.setInt(living, 99999);
    }

    /**
     * Tries public two-parameter addProperty methods in reflection order and calls the first whose
     * first parameter type accepts the key object; the value's type is checked only by invoke, and
     * NoSuchMethodException is thrown when none fits.
     */
    private static void addProperty(Object animation, Object property, Object value) throws Exception {
        for (Method method : animation.getClass().getMethods()) {
            if (!method.getName().equals("addProperty")) {
                continue;
            }

            if (method.getParameterCount() != 2) {
                continue;
            }

            if (!method.getParameterTypes()[0].isInstance(property)) {
                continue;
            }

            method.invoke(animation, property, value);
            return;
        }

        throw new NoSuchMethodException("Compatible addProperty for " + property.getClass().getName());
    }

    /**
     * Initializes the class, then reads a public static field, inherited ones included; a
     * non-public or missing field throws NoSuchFieldException.
     */
    private static Object staticField(String className, String fieldName) throws Exception {
        Class<?> clazz = Class.forName(className, true, BridgeRuntime.class.getClassLoader());
        return clazz.getField(fieldName).get(null);
    }

    /**
     * Returns the first field of that name found from the class upward, public or not; throws once
     * the hierarchy is exhausted.
     */
    private static Field findField(Class<?> type, String name) throws NoSuchFieldException {
        Class<?> current = type;

        while (current != null) {
            try {
                return current.getDeclaredField(name);
            } catch (NoSuchFieldException ignored) {
                current = current.getSuperclass();
            }
        }

        throw new NoSuchFieldException(name);
    }

    /**
     * Public methods, inherited ones included, are tried first, then non-public ones declared on
     * the class itself, made accessible. Only name and parameter count are compared, so among
     * same-count overloads whichever comes first in the returned array is used.
     */
    private static Method findMethod(Class<?> type, String name, int parameterCount) throws NoSuchMethodException {
        for (Method method : type.getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == parameterCount) {
                return method;
            }
        }

        for (Method method : type.getDeclaredMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == parameterCount) {
                method.setAccessible(true);
                return method;
            }
        }

        throw new NoSuchMethodException(type.getName() + "." + name + "/" + parameterCount);
    }

    /**
     * The class is only known as Class<?>, so asSubclass gives it the raw Enum type valueOf needs;
     * asSubclass throws ClassCastException for a non-enum.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private static Object enumValue(Class<?> enumClass, String name) {
        return Enum.valueOf(enumClass.asSubclass(Enum.class), name);
    }

    /**
     * Unwraps one level of InvocationTargetException so the message and cause show the real
     * exception, prints its stack trace, and returns a RuntimeException for the caller to throw.
     */
    private static RuntimeException fail(String message, Throwable throwable) {
        Throwable cause = throwable;

        if (cause instanceof InvocationTargetException
                && cause.getCause() != null) {
            cause = cause.getCause();
        }

        cause.printStackTrace();

        return new RuntimeException("[HeadYeet Compat] " + message + ": " + cause, cause);
    }
}
