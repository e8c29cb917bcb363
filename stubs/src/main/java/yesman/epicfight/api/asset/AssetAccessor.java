// Stand-in for Epic Fight's AssetAccessor: a holder whose get() hands out its asset.
package yesman.epicfight.api.asset;

public class AssetAccessor<T> {

    protected T asset;

    public AssetAccessor(T asset) {
        this.asset = asset;
    }

    public T get() {
        return asset;
    }
}
