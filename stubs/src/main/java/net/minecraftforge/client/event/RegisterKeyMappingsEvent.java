// Stand-in for Forge's RegisterKeyMappingsEvent: register adds a key mapping to the Controls list.
package net.minecraftforge.client.event;

import java.util.List;

import net.minecraft.client.KeyMapping;

public class RegisterKeyMappingsEvent {

    private final List<KeyMapping> controls;

    public RegisterKeyMappingsEvent(List<KeyMapping> controls) {
        this.controls = controls;
    }

    public void register(KeyMapping key) {
        controls.add(key);
    }
}
