package tiles;

import android.os.RemoteException;

import androidx.annotation.Nullable;

import com.google.android.gms.internal.maps.zzaj;
import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.android.gms.maps.model.TileProvider;

/**
 * A {@link TileProvider} which pulls in Tile data from an implementation on the other side (the
 * remote side) of aidl.
 */
public final class TileProviderAdapter implements TileProvider {
    public final zzaj remoteProvider;

    /**
     * Keeps the options' remote provider as given; if it is null, the first getTile call throws
     * NullPointerException.
     */
    public TileProviderAdapter(TileOverlayOptions opts) {
        this.remoteProvider = opts.a;
    }

    @Nullable
    @Override
    public final Tile getTile(int x, int y, int z) {
        // Only RemoteException becomes a null tile; any other exception from zzb reaches the
        // caller.
        try {
            return remoteProvider.zzb(x, y, z);
        } catch (RemoteException e) {
            // No tile when the remote call fails.
            return null;
        }
    }
}
