/*
 * Observer adapter that unwraps Event values; a null event, an event already handled, or null
 * content calls nothing.
 */
package evlaria.util.event

import androidx.lifecycle.Observer

/**
 * Observes [Event]s and calls [onEventUnhandledContent] only for content not handled yet.
 */
class EventObserver<T>(private val onEventUnhandledContent: (T) -> Unit) : Observer<Event<T>> {
    override fun onChanged(event: Event<T>?) {
        event?.getContentIfNotHandled()?.let { onEventUnhandledContent(it) }
    }
}
