// Stand-in for Epic Fight's Armatures: the biped armature, with its head joint.
package yesman.epicfight.gameasset;

import yesman.epicfight.api.animation.Joint;
import yesman.epicfight.api.asset.AssetAccessor;

public final class Armatures {

    public static final AssetAccessor<Biped> BIPED = new AssetAccessor<>(new Biped());

    private Armatures() {
    }

    public static final class Biped {
        public final Joint head = new Joint("head");
    }
}
