/*
 * Carries the outcome of a data request tagged with its UUID. Each instance holds either a result
 * collection or an error, since each constructor sets one field and leaves the other null.
 */
package evlaria.chat.response;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import evlaria.chat.enums.error.DataAccessRequestError;

import java.util.Collection;
import java.util.UUID;

public class DataAccessResponse<T> {

    @Nullable
    public final DataAccessRequestError error;
    @NonNull
    public final UUID requestId;
    @Nullable
    public final Collection<T> result;

    /**
     * Success form; error stays null, so a non-null getError is the test for failure.
     */
    public DataAccessResponse(@NonNull UUID requestId, @NonNull Collection<T> result) {
        this.requestId = requestId;
        this.result = result;
        this.error = null;
    }

    /**
     * Failure form; result is null rather than empty, so callers check getError before iterating
     * getResult.
     */
    public DataAccessResponse(@NonNull UUID requestId, @NonNull DataAccessRequestError error) {
        this.requestId = requestId;
        this.result = null;
        this.error = error;
    }

    @Nullable
    public DataAccessRequestError getError() {
        return this.error;
    }

    @NonNull
    public UUID getRequestId() {
        return this.requestId;
    }

    @Nullable
    public Collection<T> getResult() {
        return this.result;
    }
}
