// Stand-in for Minecraft's SoundEvent: a sound, known by its location.
package net.minecraft.sounds;

public final class SoundEvent {

    private final String location;

    public SoundEvent(String location) {
        this.location = location;
    }

    @Override
    public String toString() {
        return location;
    }
}
