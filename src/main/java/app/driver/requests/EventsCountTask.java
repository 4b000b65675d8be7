/*
 * Carries one events-count report so it can run later on an executor; run passes the time range,
 * event count and failure count unchanged to the analytics API.
 */
package app.driver.requests;

import evlaria.connection.http.api.ApiManager;

public final class EventsCountTask implements Runnable {

    public final ApiManager apiManager;
    public final long startTime;
    public final long endTime;
    public final long eventCount;
    public final long failedCount;

    public EventsCountTask(ApiManager apiManager, long startTime, long endTime, long eventCount, long failedCount) {
        this.apiManager = apiManager;
        this.startTime = startTime;
        this.endTime = endTime;
        this.eventCount = eventCount;
        this.failedCount = failedCount;
    }

    @Override
    public void run() {
        apiManager.analyticsApi.reportEventsCount(startTime, endTime, eventCount, failedCount);
    }
}
