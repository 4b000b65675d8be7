/*
 * Link match filter that accepts every match Linkify finds, shared as one stateless instance.
 */
package app.ui.handlers2;

import android.text.util.Linkify;

public final class AcceptAllLinkMatchFilter implements Linkify.MatchFilter {
    public static final AcceptAllLinkMatchFilter instance = new AcceptAllLinkMatchFilter();

    @Override
    public final boolean acceptMatch(CharSequence charSequence, int start, int end) {
        return true;
    }
}
