// Stand-in for Epic Fight's EpicFightSounds: the sound the bridge gives the attack's swing.
package yesman.epicfight.gameasset;

import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.registries.RegistryObject;

public final class EpicFightSounds {

    public static final RegistryObject<SoundEvent> WHOOSH_BIG = new RegistryObject<>(new SoundEvent("epicfight:whoosh_big"));

    private EpicFightSounds() {
    }
}
