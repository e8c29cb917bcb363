// Stand-in for Epic Fight's AnimationManager: posts AnimationRegistryEvent on the mod bus, runs each
// builder task that mods recorded with a builder for its namespace, then builds their animations.
package yesman.epicfight.api.animation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraftforge.fml.ModLoader;
import yesman.epicfight.api.asset.AssetAccessor;

/**
 * Unlike Epic Fight's manager, this one reads no animation resources and keeps no registry by id;
 * it only runs the recorded builder tasks and then builds every accessor at once.
 */
public final class AnimationManager {

    private static final List<AnimationAccessor<?>> ACCESSORS = new ArrayList<>();

    private AnimationManager() {
    }

    public static void loadAnimations() throws Exception {
        AnimationRegistryEvent event = new AnimationRegistryEvent();
        ModLoader.postEvent(event);

        for (Map.Entry<String, Consumer<AnimationBuilder>> task : event.tasks) {
            task.getValue().accept(new AnimationBuilder(task.getKey()));
        }

        for (AnimationAccessor<?> accessor : ACCESSORS) {
            accessor.get();
        }
    }

    public static final class AnimationRegistryEvent {

        private final List<Map.Entry<String, Consumer<AnimationBuilder>>> tasks = new ArrayList<>();

        public void newBuilder(String namespace, Consumer<AnimationBuilder> task) {
            tasks.add(Map.entry(namespace, task));
        }
    }

    public static final class AnimationBuilder {

        private final String namespace;

        private AnimationBuilder(String namespace) {
            this.namespace = namespace;
        }

        public <A> AnimationAccessor<A> nextAccessor(String path, Function<AnimationAccessor<A>, A> factory) {
            AnimationAccessor<A> accessor = new AnimationAccessor<>(namespace + ":" + path, factory);
            ACCESSORS.add(accessor);
            return accessor;
        }
    }

    /** Its animation is built from the accessor itself on the first get(). */
    public static final class AnimationAccessor<A> extends AssetAccessor<A> {

        private final String id;

        private final Function<AnimationAccessor<A>, A> factory;

        private AnimationAccessor(String id, Function<AnimationAccessor<A>, A> factory) {
            super(null);
            this.id = id;
            this.factory = factory;
        }

        @Override
        public A get() {
            if (asset == null) {
                asset = factory.apply(this);
            }
            return asset;
        }

        @Override
        public String toString() {
            return id;
        }
    }
}
