// Stand-in for chatkit's ImageLoader (com.stfalcon.chatkit, not served on Maven Central).
package com.stfalcon.chatkit.commons

import android.widget.ImageView

/**
 * Loads an avatar or message image into a view; the lists call it for every non-null url.
 */
fun interface ImageLoader {
    fun loadImage(imageView: ImageView, url: String)
}
