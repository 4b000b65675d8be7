/*
 * Turns scan events into HTTP requests: each method packs its arguments into a JsonObject and
 * passes it to the shared HttpConnectionManager's queued POST or multipart upload. Scan, OCR and
 * unload all go to the same /scan path and are told apart by fields such as type and coc_type.
 * Only scan forwards a caller callback, while ocr, assignScan and unload pass none. Take-ownership
 * instead runs on the SDKExecutors network executor and hands its result back through LiveData.
 */
package evlaria.connection.http.api;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.JsonObject;

import evlaria.ErrorCallback;
import evlaria.SDKExecutors;
import evlaria.connection.http.base.HttpConnectionManager;
import evlaria.connection.http.callbacks.ResponseCallback;
import evlaria.controllers.LastLocationProvider;
import evlaria.driver.model.result.TakeOwnershipResult;
import evlaria.models.Scan;

import app.driver.requests.ApiResponseCallback;

import app.dispatch2.DispatchRunnable;

public class ScanApiManager extends BaseApiManager implements ScanApi {

    public static final String PATH_SCAN = "/scan";
    public static final String PATH_ASSIGN_SCAN = "/scan/assign_serial";
    public static final String PATH_TAKE_OWNERSHIP = "/scan/take_ownership";
    public final String tag = "ScanApiManager";
    /**
     * Supplies the network executor used only by takeOwnershipOnScan; the queued methods go
     * through connection instead.
     */
    public final SDKExecutors executors;

    public ScanApiManager(@NonNull HttpConnectionManager connection,
                          @NonNull LastLocationProvider lastLocationProvider,
                          @NonNull ErrorCallback errorCallback, @NonNull SDKExecutors executors) {
        super(connection, lastLocationProvider, errorCallback);
        this.executors = executors;
    }

    @Override
    public void ocr(long taskId, long waypointId, @NonNull String ocr, @NonNull byte[] imageData) {
        JsonObject params = new JsonObject();
        params.addProperty("task_id", taskId);
        params.addProperty("way_point_id", waypointId);
        params.addProperty("scan_string", ocr);
        params.addProperty("type", "ocr");
        // The image bytes go as the multipart part named "image" next to the JSON fields; both
        // trailing arguments are null, so no callback learns the outcome.
        connection.uploadImageMultipartPostByQueue(PATH_SCAN, "image", imageData, params, null, null);
    }

    @Override
    public void scan(@NonNull Scan scan, @Nullable String name, final @Nullable ResponseCallback responseCallback) {
        JsonObject params = new JsonObject();
        params.addProperty("task_id", scan.taskId);
        params.addProperty("way_point_id", scan.waypointId);
        params.addProperty("scan_string", scan.scanString);
        params.addProperty("type", "BarcodeScan");
        params.addProperty("manual_scan", scan.isManual);
        // A null or empty name is left out of the body entirely rather than sent as an empty
        // string.
        if (!TextUtils.isEmpty(name)) {
            params.addProperty("name", name);
        }

        // Ids of zero or below count as absent and are omitted, so a Scan with inventoryId 0 and
        // taskInventoryId 7 sends only task_inventory_id.
        if (scan.inventoryId > 0) {
            params.addProperty("inventory_id", scan.inventoryId);
        }
        if (scan.taskInventoryId > 0) {
            params.addProperty("task_inventory_id", scan.taskInventoryId);
        }

        if (scan.getActionId() > 0) {
            params.addProperty("action_id", scan.getActionId());
        }
        // The caller's callback, which may be null, is wrapped together with this manager before
        // being queued.
        connection.sendAPIPostRequestByQueue(PATH_SCAN, params, 0, new ApiResponseCallback(this, responseCallback));
    }

    @Override
    public void assignScan(long taskId, long waypointId, long taskInventoryId, @NonNull String serialNumber, boolean isManual) {
        JsonObject params = new JsonObject();
        params.addProperty("task_id", taskId);
        params.addProperty("way_point_id", waypointId);
        params.addProperty("task_inventory_id", taskInventoryId);
        params.addProperty("scan_string", serialNumber);
        params.addProperty("manual_scan", isManual);
        // Sent to the assign_serial path with no callback, so the caller is not told whether the
        // serial was assigned.
        connection.sendAPIPostRequestByQueue(PATH_ASSIGN_SCAN, params, 0, null);
    }

    @Override
    public void unload(long taskId, long waypointId, @NonNull String serialNumber, long inventoryId) {
        JsonObject params = new JsonObject();
        params.addProperty("task_id", taskId);
        params.addProperty("way_point_id", waypointId);
        params.addProperty("scan_string", serialNumber);
        params.addProperty("type", "BarcodeScan");
        params.addProperty("coc_type", 3);
        params.addProperty("inventory_id", inventoryId);
        connection.sendAPIPostRequestByQueue(PATH_SCAN, params, 0, null);
    }

    @Override
    @NonNull
    public LiveData<TakeOwnershipResult> takeOwnershipOnScan(@NonNull String scanString) {
        // The LiveData is returned at once, before the network task has run, so callers must
        // observe it for the result instead of reading its value right away.
        MutableLiveData<TakeOwnershipResult> liveData = new MutableLiveData<>();

        JsonObject params = new JsonObject();
        params.addProperty("scan_string", scanString);

        executors.network().execute(new DispatchRunnable(this, params, liveData));

        return liveData;
    }
}
