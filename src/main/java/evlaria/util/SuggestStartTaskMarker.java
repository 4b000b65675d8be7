/*
 * Immutable pairing of a task id with a suggested start time; note that the constructor takes the
 * id first.
 */
package evlaria.util;

public class SuggestStartTaskMarker {
	public static final long NO_TIME_DISPLAY_NOTIFICATION = -1;

	public final long timeSuggestedToStartTask;
	public final long taskId;

	public SuggestStartTaskMarker(long taskId, long timeSuggestedToStartTask) {
		this.timeSuggestedToStartTask = timeSuggestedToStartTask;
		this.taskId = taskId;
	}

	public long getTaskId() {
		return taskId;
	}

	public long getTimeSuggestedToStartTask() {
		return timeSuggestedToStartTask;
	}
}
