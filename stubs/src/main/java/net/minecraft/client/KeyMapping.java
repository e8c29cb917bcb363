// Stand-in for Minecraft's KeyMapping: a named key binding and its default key.
package net.minecraft.client;

public class KeyMapping {

    private final String name;

    /** A GLFW key code; for letters it is the capital's character code. */
    private final int defaultKey;

    public KeyMapping(String name, int defaultKey) {
        this.name = name;
        this.defaultKey = defaultKey;
    }

    @Override
    public String toString() {
        return name + " (" + (char) defaultKey + ")";
    }
}
