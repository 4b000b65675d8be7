/*
 * Wraps another UrlLauncher so that links to document files open through a web document viewer
 * prefix instead of directly.
 */
package com.galvoria.client.util

import android.content.Context
import com.galvoria.client.util.base_classes.UrlLauncher

class NoteUrlLauncher(private val urlLauncher: UrlLauncher) : UrlLauncher {
    private val viewerUrlPrefix = "https://docs.google.com/gview?embedded=true&url="
    private val viewerSupportedExtensions =
        listOf("docx", "doc", "xml", "pdf")

    override fun launch(context: Context, url: String): Boolean {
        // The extension is the text after the last dot and is matched case-sensitively, so ".PDF"
        // or "file.pdf?x=1" is passed through unchanged.
        val ext = url.substringAfterLast('.', "")
        val urlToOpen: String =
            if (ext in viewerSupportedExtensions) {
                viewerUrlPrefix.plus(url)
            } else {
                url
            }
        return urlLauncher.launch(context, urlToOpen)
    }
}
