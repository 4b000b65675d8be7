package evlaria.util

import java.net.URLEncoder

/**
 * The email URL-encoded as UTF-8, so it can travel in a header.
 */
fun urlEncodeEmail(email: String): String = URLEncoder.encode(email, "UTF-8")
