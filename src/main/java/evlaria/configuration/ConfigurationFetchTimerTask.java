/*
 * A TimerTask that, on each run, posts a task carrying the fetcher and callback to the fetcher's
 * network executor. It does this only while the fetcher's retryCount is above zero; otherwise the
 * run does nothing.
 */
package evlaria.configuration;

import app.dispatch.TaggedTask;

import java.util.TimerTask;

public class ConfigurationFetchTimerTask extends TimerTask {

    public final ConfigurationFetcher fetcher;
    public final ConfigurationFetcher.FetchConfigCallback callback;

    public ConfigurationFetchTimerTask(ConfigurationFetcher fetcher, ConfigurationFetcher.FetchConfigCallback callback) {
        this.fetcher = fetcher;
        this.callback = callback;
    }

    @Override
    public void run() {
        // ConfigurationFetcher.clear sets retryCount to 0, so a timer that fires after a clear
        // posts nothing.
        if (this.fetcher.retryCount > 0) {
            this.fetcher.executors.network().execute(new TaggedTask(this.fetcher, this.callback));
        }
    }
}
