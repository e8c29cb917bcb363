/*
 * Mod entry point; its MODID ties both event subscriber classes to this mod, and construction only
 * logs.
 */
package com.prilefen.headyeetcompat;

import net.minecraftforge.fml.common.Mod;

@Mod(HeadYeetCompat.MODID)
public final class HeadYeetCompat {

    public static final String MODID = "headyeet_compat";

    public HeadYeetCompat() {
        System.out.println("[HeadYeet Compat] Loaded compatibility bridge for Epic Fight 20.14.17");
    }
}
