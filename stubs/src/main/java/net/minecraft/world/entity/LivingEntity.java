// Stand-in for Minecraft's LivingEntity: keeps the sounds it played and its invulnerable ticks,
// under the game's runtime names m_5496_ and f_19802_.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.sounds.SoundEvent;

public class LivingEntity {

    public final List<SoundEvent> soundsPlayed = new ArrayList<>();

    /** Invulnerable ticks. */
    public int f_19802_;

    /** Plays a sound from this entity. */
    public void m_5496_(SoundEvent sound, float volume, float pitch) {
        soundsPlayed.add(sound);
        System.out.println("[Minecraft] " + this + " played sound " + sound);
    }
}
