// Stand-in for FML's mod loading: reads the mod id from META-INF/mods.toml, constructs the @Mod class
// with that id and subscribes the static @SubscribeEvent methods of its mod-bus
// @Mod.EventBusSubscriber classes for this distribution. Classes are picked by their annotations read
// with ASM, so no class is loaded that is not one of those (Mixin classes may not be loaded).
package net.minecraftforge.fml;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URI;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;

public final class ModLoader {

    /** The stand-in is a single-player client. */
    public static final Dist DIST = Dist.CLIENT;

    private static final List<Method> MOD_BUS = new ArrayList<>();

    private ModLoader() {
    }

    public static void loadMods() throws Exception {
        URI modsToml = ClassLoader.getSystemResource("META-INF/mods.toml").toURI();
        if (modsToml.getScheme().equals("jar")) {
            FileSystems.newFileSystem(modsToml, Map.of());
        }
        Path toml = Path.of(modsToml);
        Matcher modId = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"").matcher(Files.readString(toml));
        if (!modId.find()) {
            throw new IllegalStateException("No modId in " + modsToml);
        }

        try (Stream<Path> files = Files.walk(toml.getParent().getParent())) {
            for (Path file : files.filter(path -> path.toString().endsWith(".class")).toList()) {
                ClassNode node = new ClassNode();
                new ClassReader(Files.readAllBytes(file)).accept(node, ClassReader.SKIP_CODE);
                if (node.visibleAnnotations != null && node.visibleAnnotations.stream()
                        .anyMatch(annotation -> annotation.desc.startsWith("Lnet/minecraftforge/fml/common/Mod"))) {
                    load(Class.forName(node.name.replace('/', '.')), modId.group(1));
                }
            }
        }
    }

    private static void load(Class<?> type, String modId) throws Exception {
        Mod mod = type.getAnnotation(Mod.class);
        if (mod != null && mod.value().equals(modId)) {
            type.getConstructor().newInstance();
        }

        Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
        if (subscriber != null && subscriber.modid().equals(modId)
                && subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD
                && Arrays.asList(subscriber.value()).contains(DIST)) {
            for (Method method : type.getMethods()) {
                if (method.isAnnotationPresent(SubscribeEvent.class) && Modifier.isStatic(method.getModifiers())) {
                    MOD_BUS.add(method);
                }
            }
        }
    }

    /** Posts an event on the mod bus: each subscribed method whose parameter accepts it gets it. */
    public static void postEvent(Object event) throws Exception {
        for (Method method : MOD_BUS) {
            if (method.getParameterTypes()[0].isInstance(event)) {
                method.invoke(null, event);
            }
        }
    }
}
