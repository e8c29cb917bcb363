/*
 * On the client only, registers a key mapping stored in a static field of the target mod's keybind
 * class when key mappings are registered, locating the event's register method reflectively.
 */
package com.prilefen.headyeetcompat;

import java.lang.reflect.Method;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(
        modid = HeadYeetCompat.MODID,
        bus = Mod.EventBusSubscriber.Bus.MOD,
        value = Dist.CLIENT
)
public final class ClientKeyEvents {

    private ClientKeyEvents() {
    }

    @SubscribeEvent
    public static void registerHeadYeetKey(RegisterKeyMappingsEvent event) {
        try {
            // The one-argument forName uses this class's loader and initializes the class, so the
            // static field is read after its setup.
            Class<?> keybindClass = Class.forName("com.merlin204.headyeet.keybind");
            Object headYeetKey = keybindClass.getField("HEEDYEET_KEY").get(null);

            Method register = null;

            // Takes the first public register with one parameter; the key is passed as an Object,
            // so its type is checked only by invoke.
            for (Method method : event.getClass().getMethods()) {
                if (!method.getName().equals("register")) {
                    continue;
                }

                if (method.getParameterCount() != 1) {
                    continue;
                }

                register = method;
                break;
            }

            if (register == null) {
                throw new NoSuchMethodException("RegisterKeyMappingsEvent.register(KeyMapping)");
            }

            register.invoke(event, headYeetKey);

            System.out.println("[HeadYeet Compat] Registered Head Yeet keybinding in Controls (default: H)");
        } catch (Throwable t) {
            System.err.println("[HeadYeet Compat] Failed to register Head Yeet keybinding: " + t);
            t.printStackTrace();
        }
    }
}
