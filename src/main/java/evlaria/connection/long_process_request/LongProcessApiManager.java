/*
 * Implements the long-process status query as one GET request. It joins the given ids into a
 * bracketed list on the long_process path, sends it through the shared connection and passes the
 * reply to the base class's general response handling. Returns null for an empty id collection.
 */
package evlaria.connection.long_process_request;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import evlaria.ErrorCallback;
import evlaria.connection.http.api.BaseApiManager;
import evlaria.connection.http.base.HttpConnectionManager;
import evlaria.connection.http.models.WrappedResponse;
import evlaria.controllers.LastLocationProvider;
import evlaria.logging.BringgLog;
import evlaria.models.ResponseData;

import java.util.Collection;
import java.util.Iterator;

import org.json.JSONObject;

public class LongProcessApiManager extends BaseApiManager implements LongProcessApi {

    public static final String TAG = "LongProcessApiManager";

    public LongProcessApiManager(@NonNull HttpConnectionManager httpConnectionManager,
                                 LastLocationProvider lastLocationProvider,
                                 @NonNull ErrorCallback errorCallback)
    {
        super(httpConnectionManager, lastLocationProvider, errorCallback);
    }

    @Override @WorkerThread
    public JSONObject getLongProcessRequests(@NonNull Collection<String> ids) {
        // With no ids there is nothing to query, so this returns null instead of sending a
        // request; callers must handle null.
        if (ids.isEmpty()){
            BringgLog.error(TAG, "getLongProcessRequests ids isEmpty");
            return null;
        }
        // Ids are appended as they are, unquoted and comma-separated; for example, ids a and b
        // give "/long_process?ids=[a,b]".
        StringBuilder idsString = new StringBuilder();
        idsString.append("[");
        Iterator<String> iterator = ids.iterator();
        while (iterator.hasNext()) {
            idsString.append(iterator.next());
            if (iterator.hasNext()){
                idsString.append(",");
            }
        }
        idsString.append("]");
        String path = LONG_PROCESS_PATH + idsString.toString();
        WrappedResponse responseData = connection.sendAPIGetRequest(path, 0L);
        // The path recorded with the response is rebuilt from the same pieces, so it matches the
        // one that was sent.
        ResponseData responseDataJSONObject = new ResponseData(responseData, LONG_PROCESS_PATH + idsString, null);
        return handleGeneralResponse(responseDataJSONObject, null);
    }
}
