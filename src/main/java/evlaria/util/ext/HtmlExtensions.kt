/*
 * Turns an HTML string into styled text with clickable links.
 */
package evlaria.util.ext

import android.text.Spannable
import android.text.SpannableString
import android.text.style.URLSpan
import android.text.util.Linkify
import androidx.core.text.HtmlCompat

/**
 * Renders the HTML and also turns plain web addresses into links, keeping the HTML's own links.
 */
fun String.linkifyHtml(): Spannable {
    val spannable = SpannableString(HtmlCompat.fromHtml(this, HtmlCompat.FROM_HTML_MODE_LEGACY))
    // The spans and their positions are saved before Linkify, because addLinks with WEB_URLS
    // removes the URLSpans already in the text.
    val htmlLinks = spannable.getSpans(0, spannable.length, URLSpan::class.java)
        .map { Triple(it, spannable.getSpanStart(it), spannable.getSpanEnd(it)) }
    Linkify.addLinks(spannable, Linkify.WEB_URLS)
    // Puts each saved HTML link back over its old range after Linkify has added the plain web
    // addresses.
    htmlLinks.forEach { (span, start, end) -> spannable.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE) }
    return spannable
}
