package tiles;

import androidx.annotation.Nullable;

import com.google.android.gms.internal.maps.zzai;
import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileProvider;

/**
 * Wraps a local TileProvider as a zzai; zzb forwards to it.
 */
public final class TileProviderStub extends zzai {
    public final TileProvider tileProvider;

    public TileProviderStub(TileProvider tileProvider) {
        this.tileProvider = tileProvider;
    }

    /**
     * Returns the tile from the wrapped provider.
     *
     * @param x The x coordinate of the tile.
     * @param y The y coordinate of the tile.
     * @param zoom The zoom level of the tile.
     * @return The tile, or null if the provider has none.
     */
    @Nullable
    @Override
    public final Tile zzb(int x, int y, int zoom) {
        // Coordinates pass through unchecked, and any exception from the provider reaches the
        // caller.
        return tileProvider.getTile(x, y, zoom);
    }
}
