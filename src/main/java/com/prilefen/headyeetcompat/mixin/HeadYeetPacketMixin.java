/*
 * Replaces the body of Head Yeet's animation packet handler. The injection at HEAD plays the
 * animation through Epic Fight by reflection and then cancels, so the target's own body never
 * runs. It gets the sender from the supplied context and looks up the sender's PlayerPatch through
 * EpicFightCapabilities.getEntityPatch. It then calls playAnimationSynchronized with the accessor
 * held in BridgeRuntime.HEAD_YEET_ACCESSOR and 0.0F. Any failure, including a missing class or
 * method, is caught and logged instead of propagated.
 */
package com.prilefen.headyeetcompat.mixin;

import com.prilefen.headyeetcompat.BridgeRuntime;

import java.lang.reflect.Method;
import java.util.function.Supplier;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(targets = "com.merlin204.headyeet.HEADYEETAnimationPacket", remap = false)
public abstract class HeadYeetPacketMixin {

   @Inject(
           method = "lambda$handle$0",
           at = @At(value = "HEAD", remap = false),
           cancellable = true,
           remap = false
   )
   private static void headyeetCompat$play(Supplier<?> packetContext, CallbackInfo ci) {
      try {
         Object context = packetContext.get();
         // The context must expose a public getSender().
         Object sender = context.getClass().getMethod("getSender").invoke(context);
         // A null sender with a ready accessor is ignored silently, while a null accessor logs the
         // not-ready warning whatever the sender is.
         Object accessor = BridgeRuntime.HEAD_YEET_ACCESSOR;

         if (sender != null && accessor != null) {
            // Epic Fight classes are resolved reflectively so no compile-time dependency on their signatures is needed
            ClassLoader loader = HeadYeetPacketMixin.class.getClassLoader();

            Class<?> capabilities = Class.forName(
                    "yesman.epicfight.world.capabilities.EpicFightCapabilities",
                    true,
                    loader
            );
            Class<?> playerPatch = Class.forName(
                    "yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch",
                    true,
                    loader
            );

            Method getEntityPatch = null;

            // The method is matched by name and parameter count only, and it is called below as
            // (sender, PlayerPatch.class).
            for (var method : capabilities.getMethods()) {
               if (method.getName().equals("getEntityPatch") && method.getParameterCount() == 2) {
                  getEntityPatch = method;
                  break;
               }
            }

            if (getEntityPatch == null) {
               throw new NoSuchMethodException("EpicFightCapabilities.getEntityPatch");
            }

            // The call is static, hence the null receiver; a null result skips playback with no
            // message.
            Object entityPatch = getEntityPatch.invoke(null, sender, playerPatch);

            if (entityPatch != null) {
               Method playAnimation = null;

               // The search runs on the patch's runtime class; the first parameter must be named
               // AssetAccessor, while the second is not checked and receives 0.0F.
               for (var method : entityPatch.getClass().getMethods()) {
                  if (!method.getName().equals("playAnimationSynchronized") || method.getParameterCount() != 2) {
                     continue;
                  }
                  if (!method.getParameterTypes()[0].getName().equals("yesman.epicfight.api.asset.AssetAccessor")) {
                     continue;
                  }
                  playAnimation = method;
                  break;
               }

               if (playAnimation == null) {
                  throw new NoSuchMethodException(
                          "LivingEntityPatch.playAnimationSynchronized(AssetAccessor,float)"
                  );
               }

               playAnimation.invoke(entityPatch, accessor, 0.0F);
            }
         } else if (accessor == null) {
            System.err.println("[HeadYeet Compat] Head Yeet animation accessor is not ready; input ignored instead of crashing.");
         }
      } catch (Throwable e) {
         System.err.println("[HeadYeet Compat] Failed to play Head Yeet animation: " + e);
         e.printStackTrace();
      }
      // The original handler is always skipped
      ci.cancel();
   }
}
