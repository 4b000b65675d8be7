package evlaria.util.ext

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.consumeEach
import kotlinx.coroutines.channels.produce

/**
 * The producer is launched as a child of the caller's job and the call returns at once, so the
 * returned channel is fed from `context` rather than from the caller's dispatcher, and cancelling
 * the caller cancels the producer.
 */
@JvmOverloads
@ExperimentalCoroutinesApi
suspend fun <T> ReceiveChannel<T>.debounce(
    wait: Long,
    context: CoroutineContext = Dispatchers.Default
): ReceiveChannel<T> = with(CoroutineScope(coroutineContext + context)) {
    debounceProducer(this@debounce, wait)
}

@JvmOverloads
@ExperimentalCoroutinesApi
suspend fun <T> ReceiveChannel<T>.throttle(
    wait: Long,
    context: CoroutineContext = Dispatchers.Default
): ReceiveChannel<T> = with(CoroutineScope(coroutineContext + context)) {
    throttleProducer(this@throttle, wait)
}

// Each new item cancels the pending send of the previous one; only an item followed by `wait` ms of quiet is emitted.
private fun <T> CoroutineScope.debounceProducer(
    source: ReceiveChannel<T>,
    wait: Long
): ReceiveChannel<T> = produce {
    var lastJob: Job? = null
    source.consumeEach { item ->
        lastJob?.cancel()
        // The child is launched in the producer scope, so `send` goes to the output channel, and
        // cancelling the producer also cancels a pending delay.
        lastJob = launch {
            delay(wait)
            send(item)
        }
    }
    // Waits for the last pending send so the final item of a burst is still emitted after `source`
    // closes; without the join, `produce` would close the output with that item undelivered.
    lastJob?.join()
}

// Emits an item, then drops everything that arrives during the following `wait` ms.
private fun <T> CoroutineScope.throttleProducer(
    source: ReceiveChannel<T>,
    wait: Long
): ReceiveChannel<T> = produce {
    var lastTime = 0L
    source.consumeEach { item ->
        val now = System.currentTimeMillis()
        // lastTime starts at 0, so the first item always passes; an item arriving exactly `wait`
        // ms after the last emitted one also passes, because the bound is inclusive.
        if (now >= lastTime) {
            lastTime = now + wait
            send(item)
        }
    }
}
