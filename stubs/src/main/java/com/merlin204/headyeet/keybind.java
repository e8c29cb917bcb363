// Stand-in for Head Yeet's keybind class: the Head Yeet key, H by default.
package com.merlin204.headyeet;

import net.minecraft.client.KeyMapping;

public final class keybind {

    public static final KeyMapping HEEDYEET_KEY = new KeyMapping("key.headyeet.headyeet", 'H');

    private keybind() {
    }
}
