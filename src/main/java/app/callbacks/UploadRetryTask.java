/*
 * UploadRetryTask first runs one critical section on the uploader's event store through the guard.
 * It then checks the active network. When offline, it runs a scheduling section for the same
 * context and attempt. When online, it uploads directly.
 */
package app.callbacks;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationException;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

import app.dispatch.ContinuationAdapter;

import java.util.Objects;

/**
 * Runs one upload attempt for a transport context. When the guard cannot be
 * acquired the attempt is rescheduled with the next attempt number; the
 * completion callback always runs.
 */
public final class UploadRetryTask implements Runnable {
	public final Uploader uploader;
	public final TransportContext context;
	/**
	 * Passed through unchanged on the normal path. Only a guard failure reschedules with attempt +
	 * 1.
	 */
	public final int attempt;
	public final Runnable onFinished;

	public UploadRetryTask(Uploader uploader, TransportContext context, int attempt, Runnable onFinished) {
		this.uploader = uploader;
		this.context = context;
		this.attempt = attempt;
		this.onFinished = onFinished;
	}

	@Override
	public final void run() {
		Objects.requireNonNull(uploader);
		try {
			SynchronizationGuard guard = uploader.f;
			EventStore eventStore = uploader.c;
			Objects.requireNonNull(eventStore);
			// If this first critical section throws SynchronizationException, the network check
			// and upload are skipped and the attempt is rescheduled.
			guard.runCriticalSection(new ContinuationAdapter(eventStore));
			NetworkInfo activeNetworkInfo = ((ConnectivityManager) uploader.a.getSystemService("connectivity"))
					.getActiveNetworkInfo();
			// A missing NetworkInfo counts as offline, the same as a network that is not
			// connected.
			if (activeNetworkInfo == null || !activeNetworkInfo.isConnected()) {
				uploader.f.runCriticalSection(new UploadScheduleSection(uploader, context, attempt));
			} else {
				uploader.a(context, attempt);
			}
		} catch (SynchronizationException e) {
			uploader.d.schedule(context, attempt + 1);
		} finally {
			onFinished.run();
		}
	}
}
