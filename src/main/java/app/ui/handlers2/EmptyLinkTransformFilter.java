/*
 * Transform filter that returns an empty string for every match, ignoring the matcher and the
 * matched URL; one shared instance.
 */
package app.ui.handlers2;

import android.text.util.Linkify;

import java.util.regex.Matcher;

public final class EmptyLinkTransformFilter implements Linkify.TransformFilter {
    public static final EmptyLinkTransformFilter instance = new EmptyLinkTransformFilter();

    @Override
    public final String transformUrl(Matcher matcher, String url) {
        return "";
    }
}
