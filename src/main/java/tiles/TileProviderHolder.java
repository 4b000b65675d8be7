package tiles;

import com.google.android.gms.common.util.VisibleForTesting;

/**
 * Holds one shared instance; the class has no other members.
 */
@VisibleForTesting
public final class TileProviderHolder {

    /** A singleton instance of the class. */
    public static final TileProviderHolder instance = new TileProviderHolder();
}
