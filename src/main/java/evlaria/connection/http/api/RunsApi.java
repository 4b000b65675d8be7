/*
 * Declares run operations: a lookup returning runs for the given ids directly, plus fetching
 * available runs and choosing a run, both reporting through callbacks.
 */
package evlaria.connection.http.api;

import androidx.annotation.NonNull;

import evlaria.content.ResultCallback;
import evlaria.driver.model.result.AcceptRunResult;
import evlaria.models.runs.Run;
import evlaria.runs.AvailableRunsCallback;

import java.util.Collection;

public interface RunsApi {

    @NonNull
    Collection<Run> getRunsById(@NonNull Collection<Long> ids);

    void getAvailableRuns(@NonNull AvailableRunsCallback callback);

    void chooseRun(long runId, @NonNull final ResultCallback<AcceptRunResult> callback);
}
