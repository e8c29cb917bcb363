package com.prilefen.headyeetcompat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.util.List;
import java.util.stream.Stream;

import com.merlin204.headyeet.epicfight.Animations;
import com.merlin204.headyeet.epicfight.SoundInit;
import com.merlin204.headyeet.keybind;
import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import yesman.epicfight.api.animation.property.AnimationEvent;
import yesman.epicfight.api.animation.property.AnimationProperty.ActionAnimationProperty;
import yesman.epicfight.api.animation.property.AnimationProperty.AttackPhaseProperty;
import yesman.epicfight.api.animation.property.AnimationProperty.StaticAnimationProperty;
import yesman.epicfight.api.animation.types.BasicAttackAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.gameasset.EpicFightSounds;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

/** Runs under the Forge stand-in's agent, so Mixin has been applied as in the game. */
class HeadYeetCompatTest {

    /**
     * Captured once before the tests, so the construction message can still be checked after later
     * output.
     */
    private static String startOutput;

    @BeforeAll
    static void startGame() throws Throwable {
        startOutput = output(Minecraft::start);
    }

    /** What the action prints, on standard output and error together. */
    private static String output(Executable action) throws Throwable {
        PrintStream out = System.out;
        PrintStream err = System.err;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true));
        // Standard error goes into the same capturing stream, so lines printed on either one land
        // in the buffer in the order they were written.
        System.setErr(System.out);
        try {
            action.execute();
        } finally {
            // Restored in finally so that an action that throws does not leave later output going
            // into an abandoned buffer.
            System.setOut(out);
            System.setErr(err);
        }
        return buffer.toString();
    }

    private static PlayerPatch patch(ServerPlayer player) {
        // Players come from Minecraft.join, which calls EpicFightCapabilities.onPlayerJoin before
        // returning them.
        return EpicFightCapabilities.getEntityPatch(player, PlayerPatch.class);
    }

    @Test
    void modsTomlModIsConstructed() {
        assertTrue(startOutput.contains("[HeadYeet Compat] Loaded compatibility bridge"), startOutput);
    }

    @Test
    void pluginStripsOnlyTheObsoleteSubscriber() throws Exception {
        // The class was transformed as it loaded, so a method the plugin removed does not appear
        // in this list.
        List<String> methods = Stream.of(Animations.class.getDeclaredMethods()).map(Method::getName).toList();
        assertFalse(methods.contains("registerAnimations"), methods.toString());
        // The two timed-event bodies and HEED_YEET must remain, showing that only the subscriber
        // was removed.
        assertTrue(methods.containsAll(List.of("lambda$build$1", "lambda$build$3")), methods.toString());
        assertNotNull(Animations.class.getDeclaredField("HEED_YEET"));
    }

    @Test
    void animationIsBuiltFromItsAccessor() {
        AssetAccessor<?> accessor = (AssetAccessor<?>) BridgeRuntime.HEAD_YEET_ACCESSOR;
        assertEquals("headyeet:biped/headyeet", accessor.toString());
        BasicAttackAnimation animation = (BasicAttackAnimation) accessor.get();
        // assertSame shows that HEED_YEET holds the very object the accessor returns, not a second
        // build.
        assertSame(animation, Animations.HEED_YEET);

        assertEquals(2e15f, animation.getProperty(AttackPhaseProperty.DAMAGE_MODIFIER).apply(2f));
        // In float arithmetic, 1e12f + 2f rounds back to 1e12f because floats near 1e12 are 65536
        // apart; 10_000_002f on the next line is exact because floats between 2^23 and 2^24 are 1
        // apart.
        assertEquals(1e12f + 2f, animation.getProperty(AttackPhaseProperty.ARMOR_NEGATION_MODIFIER).apply(2f));
        assertEquals(10_000_002f, animation.getProperty(AttackPhaseProperty.MAX_STRIKES_MODIFIER).apply(2f));
        assertSame(EpicFightSounds.WHOOSH_BIG.get(), animation.getProperty(AttackPhaseProperty.SWING_SOUND));
        assertEquals(Boolean.TRUE, animation.getProperty(ActionAnimationProperty.IS_DEATH_ANIMATION));
        // modify is passed a null patch, so the modifier has to give 0.3 at speed 1 without using
        // the patch.
        assertEquals(0.3f, animation.getProperty(StaticAnimationProperty.PLAY_SPEED_MODIFIER).modify(null, 1f));

        List<AnimationEvent> events = animation.getEvents();
        // Events come back in the order they were added (1.70 s before 1.22 s), not sorted by
        // time.
        assertEquals(List.of(1.70f, 0.0f, 1.22f), events.stream().map(event -> event.time).toList());
        assertEquals(List.of(AnimationEvent.Side.SERVER, AnimationEvent.Side.CLIENT, AnimationEvent.Side.SERVER),
                events.stream().map(event -> event.side).toList());
    }

    @Test
    void headYeetKeyIsInControls() {
        // CONTROLS is filled only when Minecraft.start posts RegisterKeyMappingsEvent, so this
        // checks the key was registered during startup.
        assertTrue(Minecraft.CONTROLS.contains(keybind.HEEDYEET_KEY));
    }

    @Test
    void packetPlaysTheAttackInsteadOfTheLegacyHandler() throws Throwable {
        ServerPlayer steve = Minecraft.join("Steve");
        // enqueueWork runs the work at once, so everything the handler prints is captured before
        // output returns.
        String output = output(() -> Minecraft.pressHeadYeetKey(steve));
        assertFalse(output.contains("Legacy packet handler"), output);
        // tick returns true while an animation is still playing, which is how tickUntilIdle
        // decides to keep going.
        assertTrue(patch(steve).tick());
    }

    @Test
    void timedEventsRunInTimeOrder() {
        // A new player gives this test its own EVENTS_RAN entry and sound list; LivingEntity does
        // not override equals, so map keys match by identity.
        ServerPlayer alex = Minecraft.join("Alex");
        Minecraft.pressHeadYeetKey(alex);
        Minecraft.tickUntilIdle(List.of(alex));

        assertEquals(List.of(SoundInit.HEADYEET_SOUND.get()), alex.soundsPlayed);
        assertEquals(99999, alex.f_19802_);
        // Only Head Yeet's two event bodies write EVENTS_RAN, so the 0.0 s client event leaves no
        // entry here; 1.22 s runs first even though it was added after 1.70 s.
        assertEquals(List.of("1.22 s", "1.70 s"), Animations.EVENTS_RAN.get(alex));
    }

    @Test
    void registerFailsOnAnEventWithoutNewBuilder() {
        // A plain Object has no newBuilder, so register has to fail with a RuntimeException that
        // carries the bridge's prefix.
        RuntimeException failure = assertThrows(RuntimeException.class, () -> BridgeRuntime.register(new Object()));
        assertTrue(failure.getMessage().startsWith("[HeadYeet Compat] Could not register Head Yeet animation builder"));
    }

    @Test
    void packetWithoutSenderOrAccessorPlaysNothing() throws Throwable {
        // A packet with no sender prints nothing at all: neither the legacy line nor an accessor
        // message.
        assertEquals("", output(() -> Minecraft.pressHeadYeetKey(null)));

        ServerPlayer herobrine = Minecraft.join("Herobrine");
        Object accessor = BridgeRuntime.HEAD_YEET_ACCESSOR;
        // The accessor is shared static state, so it is restored in finally; otherwise later tests
        // would find it null.
        BridgeRuntime.HEAD_YEET_ACCESSOR = null;
        try {
            String output = output(() -> Minecraft.pressHeadYeetKey(herobrine));
            assertTrue(output.contains("Head Yeet animation accessor is not ready"), output);
        } finally {
            BridgeRuntime.HEAD_YEET_ACCESSOR = accessor;
        }
        // With no accessor, the press starts no animation, so the first tick already reports idle.
        assertFalse(patch(herobrine).tick());
    }
}
