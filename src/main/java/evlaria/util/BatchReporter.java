/*
 * Buffers items in a synchronized list and hands them to a Reporter in batches. add reports the
 * whole buffer at once when it reaches maxBatchSize. Otherwise it schedules a FlushTask, built
 * with this reporter, on a Timer to run after flushDelayMillis. flush snapshots and clears the
 * list under the list's lock, then reports the copy outside the lock, so items added during
 * reporting go to the next batch.
 */
package evlaria.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;

import reporting.FlushTask;

public class BatchReporter<TItem> {
	public final Reporter<TItem> reporter;
	public final int maxBatchSize;
	public final long flushDelayMillis;

	public final List<TItem> items = Collections.synchronizedList(new LinkedList<TItem>());

	public Timer timer;


	public BatchReporter(int maxBatchSize, long flushDelayMillis, Reporter<TItem> reporter) {
		this.maxBatchSize = maxBatchSize;
		this.flushDelayMillis = flushDelayMillis;
		this.reporter = reporter;
	}

	public final void flush() {
		if (items.isEmpty()) {
			return;
		}

		final ArrayList<TItem> itemsCopy;
		// Copy and clear share one lock, which is the list's own monitor, so an item added
		// concurrently ends up in exactly one batch.
		synchronized (items) {
			itemsCopy = new ArrayList<>(items);
			items.clear();
		}

		itemsCopy.size();

		reporter.report(itemsCopy);
	}

	public void add(TItem item) {
		items.add(item);

		if (items.size() >= maxBatchSize) {
			items.size();
			flush();
		} else {
			Thread.currentThread().getId();
			items.size();
			if (timer == null) {

				timer = new Timer();
				timer.schedule(new FlushTask(this), flushDelayMillis);
			}
		}
	}

	public void cancelAndReport() {
		flush();
		if (timer != null) {
			timer.cancel();
		}
	}

	public int size() {
		return items.size();
	}
}
