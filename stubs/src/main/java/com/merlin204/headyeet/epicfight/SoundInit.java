// Stand-in for Head Yeet's SoundInit: the Head Yeet sound.
package com.merlin204.headyeet.epicfight;

import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.registries.RegistryObject;

public final class SoundInit {

    public static final RegistryObject<SoundEvent> HEADYEET_SOUND = new RegistryObject<>(new SoundEvent("headyeet:headyeet"));

    private SoundInit() {
    }
}
