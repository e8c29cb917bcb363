/*
 * A mixin config plugin that edits the Animations class node before mixins are applied to it. It
 * removes every method named registerAnimations whose descriptor takes one AnimationRegistryEvent
 * and returns void. The other hooks do nothing or give fixed answers: every mixin is allowed, and
 * no refmap or extra mixins are supplied. preApply compares the method count before and after
 * removal and logs one of three messages based on how many methods were dropped.
 */
package com.prilefen.headyeetcompat.mixin;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.MethodNode;
import org.spongepowered.asm.mixin.extensibility.IMixinConfigPlugin;
import org.spongepowered.asm.mixin.extensibility.IMixinInfo;

public final class HeadYeetCompatMixinPlugin implements IMixinConfigPlugin {

   private static final String ANIMATIONS = "com.merlin204.headyeet.epicfight.Animations";

   /**
    * This is a JVM descriptor for one AnimationRegistryEvent parameter and a void return, so a
    * registerAnimations overload with any other signature is kept.
    */
   private static final String OLD_REGISTER_DESC =
           "(Lyesman/epicfight/api/forgeevent/AnimationRegistryEvent;)V";

   @Override
   public void onLoad(String mixinPackage) {
   }

   @Override
   public String getRefMapperConfig() {
      return null;
   }

   @Override
   public boolean shouldApplyMixin(String targetClassName, String mixinClassName) {
      return true;
   }

   @Override
   public void acceptTargets(Set<String> myTargets, Set<String> otherTargets) {
   }

   @Override
   public List<String> getMixins() {
      return Collections.emptyList();
   }

   @Override
   public void preApply(
           String targetClassName,
           ClassNode classNode,
           String mixinClassName,
           IMixinInfo mixinInfo
   ) {
      // preApply runs for each mixin target, so any class other than Animations passes through
      // unchanged.
      if (!ANIMATIONS.equals(targetClassName)) {
         return;
      }

      // Strip the subscriber for the old registry event before the class is loaded
      int before = classNode.methods.size();
      classNode.methods.removeIf(HeadYeetCompatMixinPlugin::isOldRegistryMethod);
      // removeIf does not return a count, so the count comes from the size difference; for
      // example, 12 methods becoming 11 gives removed = 1.
      int removed = before - classNode.methods.size();

      if (removed == 1) {
         System.out.println(
                 "[HeadYeet Compat] Removed obsolete Head Yeet AnimationRegistryEvent subscriber before class load"
         );
      } else if (removed == 0) {
         System.out.println(
                 "[HeadYeet Compat] Old animation registry subscriber was not present (already compatible?)"
         );
      } else {
         System.out.println(
                 "[HeadYeet Compat] Removed " + removed + " obsolete animation registry methods"
         );
      }
   }

   @Override
   public void postApply(
           String targetClassName,
           ClassNode classNode,
           String mixinClassName,
           IMixinInfo mixinInfo
   ) {
   }

   /**
    * Both the name and the exact descriptor must match for a method to be removed.
    */
   private static boolean isOldRegistryMethod(MethodNode methodNode) {
      return "registerAnimations".equals(methodNode.name)
              && OLD_REGISTER_DESC.equals(methodNode.desc);
   }
}
