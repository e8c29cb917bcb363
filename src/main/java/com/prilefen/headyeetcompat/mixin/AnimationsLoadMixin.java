/*
 * Empty mixin whose only effect is making the Animations class a mixin target, so the plugin's
 * preApply runs on it.
 */
package com.prilefen.headyeetcompat.mixin;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(targets = "com.merlin204.headyeet.epicfight.Animations", remap = false)
public abstract class AnimationsLoadMixin {
}
