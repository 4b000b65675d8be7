/*
 * Picasso listener that logs each failed image load as an error under the imageLoader tag, with
 * the uri and the exception's full stack trace; one shared instance.
 */
package app.ui.handlers2;

import android.net.Uri;

import com.squareup.picasso.Picasso;

import evlaria.logging.BringgLog;
import evlaria.util.Utils;

public final class PicassoErrorLogger implements Picasso.Listener {
    public static final PicassoErrorLogger instance = new PicassoErrorLogger();

    @Override
    public final void onImageLoadFailed(Picasso picasso, Uri uri, Exception e) {
        BringgLog.Companion.error("imageLoader", "picasso image load failed, uri: " + uri + ", exception:\n" + Utils.stackTraceToString(e));
    }
}
