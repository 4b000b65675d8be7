package app.google.client;

import com.google.android.gms.common.api.internal.ApiKey;
import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * A simple holder class that holds an api key, and a source to give events to.
 */
public final class ApiKeyTaskHolder {

    public final ApiKey<?>                      key;
    public final TaskCompletionSource<Boolean>  source;

    public ApiKeyTaskHolder(ApiKey<?> key) {
        // Each holder gets its own fresh source.
        this.source = new TaskCompletionSource<>();
        this.key  =  key;
    }
}
