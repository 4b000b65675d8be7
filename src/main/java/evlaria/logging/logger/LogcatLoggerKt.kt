/*
 * Helpers that build logcat tags: one shortens a tag to 23 characters below Android N, and one
 * derives a tag from a throwable's top stack frame.
 */
package evlaria.logging.logger

import android.os.Build

/**
 * From API N onward, tags are returned unchanged whatever their length.
 */
internal fun String.truncateTag(): String = if (this.length > LogcatLogger.MAX_TAG_LENGTH && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
    this.substring(0, LogcatLogger.MAX_TAG_LENGTH)
} else {
    this
}

/**
 * For example, "a.b.Foo$Bar" becomes "Foo$Bar". An empty stack trace gives "".
 */
internal fun Throwable.logTag(): String = stackTrace.firstOrNull()?.className?.substringAfterLast('.')?.truncateTag() ?: ""
