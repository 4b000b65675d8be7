package app.tasks;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;

import com.google.android.datatransport.Encoding;
import com.google.android.datatransport.runtime.EncodedPayload;
import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.firebase.transport.ClientMetrics;
import com.google.android.datatransport.runtime.firebase.transport.GlobalMetrics;
import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped;
import com.google.android.datatransport.runtime.firebase.transport.LogSourceMetrics;
import com.google.android.datatransport.runtime.firebase.transport.StorageMetrics;
import com.google.android.datatransport.runtime.firebase.transport.TimeWindow;
import com.google.android.datatransport.runtime.logging.Logging;
import com.google.android.datatransport.runtime.scheduling.DefaultScheduler;
import com.google.android.datatransport.runtime.scheduling.persistence.PersistedEvent;
import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.android.datatransport.runtime.util.PriorityMapping;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.internal.ConfigContainer;
import com.galvoria.client.controllers.PermissionsManager;
import com.galvoria.client.logging.ActionMonitor;
import com.galvoria.client.util.ui.dialogs.IDialogAction;

import evlaria.account.LoginCallback;
import evlaria.account.LoginResponse;
import evlaria.account.LoginResponseFetcher;
import evlaria.account.LoginResultCallback;
import evlaria.account.UserAccount;

import transport.BackgroundRestrictedCancelListener;
import transport.StorageLimits;
import transport.TimeWindowMapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.mappers.ThreadReportMapper;

/**
 * Each instance carries one behaviour chosen by kind, set only by the constructor, with its inputs
 * held in target, first_arg and sec_arg. Each interface method reads those fields as the types its
 * constructor stored, so calling a method that does not belong to an instance's kind fails with a
 * ClassCastException.
 */
public final class EmailLoginCredentialsCallback implements SynchronizationGuard.CriticalSection, SQLiteEventStore.b_2, Continuation, IDialogAction, LoginResponseFetcher, LoginResultCallback {
    public final int kind;
    public final Object first_arg, sec_arg, target;

    /**
     * Kind 1 stores one event, kind 2 reports and deletes events that have run out of retries,
     * kind 3 reads events from a cursor, and kind 4 reaches the default branch and builds client
     * metrics.
     */
    public @Override Object apply(Object input) { // SQLiteEventStore.b_2
        Object first_arg = this.first_arg, sec_arg = this.sec_arg, target = this.target;
        switch (this.kind) {
            case 1: { SQLiteEventStore sqLiteEventStore = (SQLiteEventStore) target;
                EventInternal eventInternal = (EventInternal) sec_arg;
                TransportContext transportContext = (TransportContext) first_arg;
                SQLiteDatabase db = (SQLiteDatabase) input;
                // The store size is page count times page size, for example 1000 pages of 4096
                // bytes is 4,096,000 bytes. It is read before anything is inserted, so one write
                // can push the store past the limit, but no later write gets in until space is
                // freed.
                long cacheSize = sqLiteEventStore.a().compileStatement("PRAGMA page_count").simpleQueryForLong() * sqLiteEventStore.a().compileStatement("PRAGMA page_size").simpleQueryForLong();
                // A full store drops the event and records it as CACHE_FULL, and no rows are
                // written. The -1 result matches what SQLiteDatabase.insert returns on failure, so
                // a caller cannot tell the two cases apart.
                if (cacheSize >= sqLiteEventStore.d.e()) {
                    sqLiteEventStore.recordLogEventDropped(1L, LogEventDropped.Reason.CACHE_FULL, eventInternal.getTransportName());
                    return -1L;
                }
                // An existing context row is reused, so events for the same context share one
                // context_id.
                Long existingContextId = sqLiteEventStore.b(db, transportContext);
                long contextId;
                if (existingContextId != null) {
                    contextId = existingContextId;
                } else {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("backend_name", transportContext.getBackendName());
                    contentValues.put("priority", Integer.valueOf(PriorityMapping.toInt(transportContext.getPriority())));
                    contentValues.put("next_request_ms", 0);
                    if (transportContext.getExtras() != null) {
                        // Flag 0 is Base64.DEFAULT, so long extras come out with line breaks.
                        // Contexts without extras leave the column null.
                        contentValues.put("extras", Base64.encodeToString(transportContext.getExtras(), 0));
                    }
                    contextId = db.insert("transport_contexts", null, contentValues);
                }
                int maxBlobSize = sqLiteEventStore.d.d();
                byte[] bytes = eventInternal.getEncodedPayload().getBytes();
                // A payload exactly maxBlobSize bytes long still counts as inline.
                boolean inline = bytes.length <= maxBlobSize;
                ContentValues contentValues2 = new ContentValues();
                contentValues2.put("context_id", Long.valueOf(contextId));
                contentValues2.put("transport_name", eventInternal.getTransportName());
                contentValues2.put("timestamp_ms", Long.valueOf(eventInternal.getEventMillis()));
                contentValues2.put("uptime_ms", Long.valueOf(eventInternal.getUptimeMillis()));
                contentValues2.put("payload_encoding", eventInternal.getEncodedPayload().getEncoding().getName());
                contentValues2.put("code", eventInternal.getCode());
                contentValues2.put("num_attempts", 0);
                contentValues2.put("inline", Boolean.valueOf(inline));
                // Non-inline rows keep an empty payload, and the bytes live only in
                // event_payloads.
                contentValues2.put("payload", inline ? bytes : new byte[0]);
                long insert = db.insert("events", null, contentValues2);
                if (!inline) {
                    // payloads too large for one row are split into numbered chunks
                    int ceil = (int) Math.ceil(((double) bytes.length) / ((double) maxBlobSize));
                    for (int sequence = 1; sequence <= ceil; sequence++) {
                        // With 250 bytes and maxBlobSize 100 this writes three chunks: bytes 0-99,
                        // 100-199 and 200-249, with sequence_num 1, 2 and 3. Readers must join
                        // them in sequence_num order.
                        byte[] copyOfRange = Arrays.copyOfRange(bytes, (sequence - 1) * maxBlobSize, Math.min(sequence * maxBlobSize, bytes.length));
                        ContentValues contentValues3 = new ContentValues();
                        contentValues3.put("event_id", Long.valueOf(insert));
                        contentValues3.put("sequence_num", Integer.valueOf(sequence));
                        contentValues3.put("bytes", copyOfRange);
                        db.insert("event_payloads", null, contentValues3);
                    }
                }
                // There is one metadata row per entry, all keyed by the new event id, so an empty
                // map writes nothing here.
                for (Map.Entry<String, String> entry : eventInternal.getMetadata().entrySet()) {
                    ContentValues contentValues4 = new ContentValues();
                    contentValues4.put("event_id", Long.valueOf(insert));
                    contentValues4.put("name", entry.getKey());
                    contentValues4.put("value", entry.getValue());
                    db.insert("event_metadata", null, contentValues4);
                }
                return insert;
            }
            case 2: { SQLiteEventStore sqLiteEventStore2 = (SQLiteEventStore) target;
                String update = (String) first_arg;
                String query = (String) sec_arg;
                SQLiteDatabase db2 = (SQLiteDatabase) input;
                // The statement in first_arg runs before the query, so the query sees its changes.
                db2.compileStatement(update).execute();
                Cursor rawQuery = db2.rawQuery(query, null);
                try {
                    while (rawQuery.moveToNext()) {
                        sqLiteEventStore2.recordLogEventDropped(rawQuery.getInt(0), LogEventDropped.Reason.MAX_RETRIES_REACHED, rawQuery.getString(1));
                    }
                } finally {
                    // The cursor is closed even when recording a dropped event throws.
                    rawQuery.close();
                }
                // The drops are recorded before this delete, because afterwards the rows are gone
                // and can no longer be counted.
                db2.compileStatement("DELETE FROM events WHERE num_attempts >= 16").execute();
                return null;
            }
            case 3: { SQLiteEventStore sqLiteEventStore3 = (SQLiteEventStore) target;
                List list = (List) sec_arg;
                TransportContext transportContext2 = (TransportContext) first_arg;
                // This reads the columns in this order: 0 id, 1 transport name, 2 event time, 3
                // uptime, 4 encoding name, 5 inline payload, 6 code, 7 inline flag. Changing the
                // query's column order breaks this mapping.
                Cursor cursor = (Cursor) input;
                while (cursor.moveToNext()) {
                    long eventId = cursor.getLong(0);
                    boolean isInline = cursor.getInt(7) != 0;
                    EventInternal.Builder with = EventInternal.builder().setTransportName(cursor.getString(1)).setEventMillis(cursor.getLong(2)).setUptimeMillis(cursor.getLong(3));
                    if (isInline) {
                        String encodingName = cursor.getString(4);
                        // A null encoding name falls back to SQLiteEventStore.f.
                        with.setEncodedPayload(new EncodedPayload(encodingName == null ? SQLiteEventStore.f : Encoding.of(encodingName), cursor.getBlob(5)));
                    } else {
                        String encodingName2 = cursor.getString(4);
                        // The chunks are queried in sequence_num order so that JOIN_BLOBS puts
                        // them back together in the order they were written.
                        with.setEncodedPayload(new EncodedPayload(encodingName2 == null ? SQLiteEventStore.f : Encoding.of(encodingName2), (byte[]) SQLiteEventStore.e(sqLiteEventStore3.a().query("event_payloads", new String[]{"bytes"}, "event_id = ?", new String[]{String.valueOf(eventId)}, null, null, "sequence_num"), ThreadReportMapper.JOIN_BLOBS)));
                    }
                    // The code is set only when the column is not null, so a stored null stays
                    // unset on the rebuilt event.
                    if (!cursor.isNull(6)) {
                        with.setCode(cursor.getInt(6));
                    }
                    // The results are added to the caller's list, and the method itself returns
                    // null.
                    list.add(PersistedEvent.create(eventId, transportContext2, with.build()));
                }
                return null;
            }
            // The cursor columns are 0 log source, 1 reason code and 2 dropped count. Each row
            // becomes one LogEventDropped under its log source.
            default: { SQLiteEventStore sqLiteEventStore4 = (SQLiteEventStore) target;
                Map map = (Map) first_arg;
                ClientMetrics.Builder builder = (ClientMetrics.Builder) sec_arg;
                Cursor cursor2 = (Cursor) input;
                while (cursor2.moveToNext()) {
                    String logSource = cursor2.getString(0);
                    int reasonCode = cursor2.getInt(1);
                    // A code that matches none of the reasons listed below is logged and kept as
                    // REASON_UNKNOWN rather than rejected.
                    LogEventDropped.Reason reason = LogEventDropped.Reason.REASON_UNKNOWN;
                    if (reasonCode != reason.getNumber()) {
                        LogEventDropped.Reason reason2 = LogEventDropped.Reason.MESSAGE_TOO_OLD;
                        if (reasonCode != reason2.getNumber()) {
                            reason2 = LogEventDropped.Reason.CACHE_FULL;
                            if (reasonCode != reason2.getNumber()) {
                                reason2 = LogEventDropped.Reason.PAYLOAD_TOO_BIG;
                                if (reasonCode != reason2.getNumber()) {
                                    reason2 = LogEventDropped.Reason.MAX_RETRIES_REACHED;
                                    if (reasonCode != reason2.getNumber()) {
                                        reason2 = LogEventDropped.Reason.INVALID_PAYLOD;
                                        if (reasonCode != reason2.getNumber()) {
                                            reason2 = LogEventDropped.Reason.SERVER_ERROR;
                                            if (reasonCode != reason2.getNumber()) {
                                                Logging.d("SQLiteEventStore", "%d is not valid. No matched LogEventDropped-Reason found. Treated it as REASON_UNKNOWN", Integer.valueOf(reasonCode));
                                            } else {
                                                reason = reason2;
                                            }
                                        } else {
                                            reason = reason2;
                                        }
                                    } else {
                                        reason = reason2;
                                    }
                                } else {
                                    reason = reason2;
                                }
                            } else {
                                reason = reason2;
                            }
                        } else {
                            reason = reason2;
                        }
                    }
                    long droppedCount = cursor2.getLong(2);
                    // The map comes from the caller, so any lists it already holds are extended,
                    // not replaced.
                    if (!map.containsKey(logSource)) {
                        map.put(logSource, new ArrayList());
                    }
                    ((List) map.get(logSource)).add(LogEventDropped.newBuilder().setReason(reason).setEventsDroppedCount(droppedCount).build());
                }
                // There is one LogSourceMetrics per distinct log source, holding every reason
                // counted for it.
                for (Map.Entry entry2 : (Set<Map.Entry>) map.entrySet()) {
                    builder.addLogSourceMetrics(LogSourceMetrics.newBuilder().setLogSource((String) entry2.getKey()).setLogEventDroppedList((List) entry2.getValue()).build());
                }
                long time = sqLiteEventStore4.b.getTime();
                SQLiteDatabase database = sqLiteEventStore4.a();
                // The last upload time is read inside a transaction. If that read throws,
                // endTransaction rolls back and nothing is committed.
                database.beginTransaction();
                TimeWindow window = null;
                try {
                    TimeWindow timeWindow = (TimeWindow) SQLiteEventStore.e(database.rawQuery("SELECT last_metrics_upload_ms FROM global_log_event_state LIMIT 1", new String[0]), new TimeWindowMapper(time, 1));
                    database.setTransactionSuccessful();
                    window = timeWindow;
                } finally {
                    database.endTransaction();
                }
                builder.setWindow(window);
                GlobalMetrics.Builder newBuilder = GlobalMetrics.newBuilder();
                StorageMetrics.Builder newBuilder2 = StorageMetrics.newBuilder();
                long pageCount = sqLiteEventStore4.a().compileStatement("PRAGMA page_count").simpleQueryForLong();
                // The current size uses the same page_size times page_count product as the write
                // path. The maximum is StorageLimits.maxStorageSizeInBytes.
                builder.setGlobalMetrics(newBuilder.setStorageMetrics(newBuilder2.setCurrentCacheSizeBytes(sqLiteEventStore4.a().compileStatement("PRAGMA page_size").simpleQueryForLong() * pageCount).setMaxCacheSizeBytes(((StorageLimits) com.google.android.datatransport.runtime.scheduling.persistence.a_2.a).maxStorageSizeInBytes).build()).build());
                builder.setAppNamespace(sqLiteEventStore4.e.get());
                return builder.build();
            }
        }
    }

    /**
     * Used by kind 0. The event is persisted before the schedule call, so the scheduled work can
     * find it in the store.
     */
    public @Override Object execute() { // SynchronizationGuard.CriticalSection
        DefaultScheduler defaultScheduler = (DefaultScheduler) target;
        TransportContext transportContext = (TransportContext) first_arg;
        EventInternal eventInternal = (EventInternal) sec_arg;
        defaultScheduler.d.persist(transportContext, eventInternal);
        defaultScheduler.a.schedule(transportContext, 1);
        return null;
    }

    /**
     * Used by kind 8. The email and password come from first_arg and sec_arg, stored when the
     * object was built; only remember_me is taken from the parameters.
     */
    public @Override LoginResponse login(String auth, final String pwd, final String remember_me) {
        return ((UserAccount) target).apiManager.loginWithEmail(((String) first_arg), ((String) sec_arg), remember_me);
    }

    /**
     * Kind 6 handles the confirm button and sends the user to the settings screen. Kind 7 reaches
     * the default branch and handles cancel. Both clear permissionDialog first.
     */
    public @Override void onClick() {
        PermissionsManager permissionsManager = (PermissionsManager) target;
        Object obj = first_arg;
        Object obj2 = sec_arg;
        switch (kind) {
            case 6: {
                Activity activity_2 = (Activity) obj;
                String[] permissions = (String[]) obj2;
                permissionsManager.permissionDialog = null;
                permissionsManager.redirectToSettingsScreen(activity_2);
                // The requested permissions are removed from the stored denied set. If there is no
                // set, the preferences are left unchanged.
                Set<String> deniedPermissions = permissionsManager.getDeniedPermissions();
                if (deniedPermissions != null) {
                    for (String str : permissions) {
                        deniedPermissions.remove(str);
                    }
                    permissionsManager.app.getSharedPreferencesWrapper().edit().putStringSet("denied permissions", deniedPermissions).apply();
                }
                ActionMonitor.getInstance().onAction(ActionMonitor.UserAction.permission_dialog_ok, "showing system settings screen for permissions request, permissions=" + Arrays.toString(permissions));
                break;
            }
            default: {
                String[] permissions2 = (String[]) obj2;
                PermissionsManager.OnPermissionDialogCancelListener onPermissionDialogCancelListener = (PermissionsManager.OnPermissionDialogCancelListener) obj;
                permissionsManager.permissionDialog = null;
                // The cancel listener is optional. Without one, only the dialog reference is
                // cleared and the action is logged.
                if (onPermissionDialogCancelListener != null) {
                    onPermissionDialogCancelListener.cancelClicked();
                }
                ActionMonitor.getInstance().onAction(ActionMonitor.UserAction.permission_dialog_canceled, "user canceled permission request dialog for permissions=" + Arrays.toString(permissions2));
                break;
            }
        }
    }

    /**
     * Used by kind 9. The result is passed on with the String and LoginCallback from construction.
     */
    public @Override void onLoginResult(LoginResponse login_response_data) {
        ((UserAccount) target).handleLoginResponse(((String) first_arg), login_response_data, (LoginCallback) sec_arg);
    }

    /**
     * Used by kind 5. The result is FALSE when the first task failed or returned no container.
     */
    public @Override Object then(Task task) {
        FirebaseRemoteConfig firebaseRemoteConfig = (FirebaseRemoteConfig) target;
        Task task2 = (Task) first_arg;
        Task task3 = (Task) sec_arg;
        if (task2.isSuccessful() && task2.getResult() != null) {
            ConfigContainer configContainer = (ConfigContainer) task2.getResult();
            if (task3.isSuccessful()) {
                ConfigContainer configContainer2 = (ConfigContainer) task3.getResult();
                // The result is also FALSE when the second task succeeded with a container that
                // has the same fetch time. If the second task failed or returned null, the
                // container is stored.
                if (!(configContainer2 == null || !configContainer.getFetchTime().equals(configContainer2.getFetchTime()))) {
                    return Tasks.forResult(Boolean.FALSE);
                }
            }
            // The put is chained on firebaseRemoteConfig.c, and its result is passed through
            // BackgroundRestrictedCancelListener.
            return firebaseRemoteConfig.e.put(configContainer).continueWith(firebaseRemoteConfig.c, new BackgroundRestrictedCancelListener(firebaseRemoteConfig));
        }
        return Tasks.forResult(Boolean.FALSE);
    }

    public EmailLoginCredentialsCallback(DefaultScheduler target, TransportContext first_arg, EventInternal sec_arg) {
        this.kind = 0;
        this.target = target;
        this.first_arg = first_arg;
        this.sec_arg = sec_arg;
    }

    /**
     * Kinds 1 and 3 differ only in the type of the second argument, so a bare null there is
     * ambiguous and needs a cast.
     */
    public EmailLoginCredentialsCallback(SQLiteEventStore target, EventInternal sec_arg, TransportContext first_arg) {
        this.kind = 1;
        this.target = target;
        this.sec_arg = sec_arg;
        this.first_arg = first_arg;
    }

    public EmailLoginCredentialsCallback(SQLiteEventStore target, String first_arg, String sec_arg) {
        this.kind = 2;
        this.target = target;
        this.first_arg = first_arg;
        this.sec_arg = sec_arg;
    }

    public EmailLoginCredentialsCallback(SQLiteEventStore target, List sec_arg, TransportContext first_arg) {
        this.kind = 3;
        this.target = target;
        this.sec_arg = sec_arg;
        this.first_arg = first_arg;
    }

    public EmailLoginCredentialsCallback(SQLiteEventStore target, Map first_arg, ClientMetrics.Builder sec_arg) {
        this.kind = 4;
        this.target = target;
        this.first_arg = first_arg;
        this.sec_arg = sec_arg;
    }

    public EmailLoginCredentialsCallback(FirebaseRemoteConfig target, Task first_arg, Task sec_arg) {
        this.kind = 5;
        this.target = target;
        this.first_arg = first_arg;
        this.sec_arg = sec_arg;
    }

    /**
     * Kinds 6 and 7 differ only in the type of the first argument, so a null there needs a cast to
     * pick one.
     */
    public EmailLoginCredentialsCallback(PermissionsManager target, Activity first_arg, String[] sec_arg) {
        this.kind = 6;
        this.target = target;
        this.first_arg = first_arg;
        this.sec_arg = sec_arg;
    }

    public EmailLoginCredentialsCallback(PermissionsManager target, PermissionsManager.OnPermissionDialogCancelListener first_arg, String[] sec_arg) {
        this.kind = 7;
        this.target = target;
        this.first_arg = first_arg;
        this.sec_arg = sec_arg;
    }

    /**
     * Kinds 8 and 9 differ only in the type of the last argument, so a null there needs a cast.
     * Kind 9 is the constructor declared first.
     */
    public EmailLoginCredentialsCallback(UserAccount target, String first_arg, LoginCallback sec_arg) {
        this.kind = 9;
        this.target = target;
        this.first_arg = first_arg;
        this.sec_arg = sec_arg;
    }

    public EmailLoginCredentialsCallback(UserAccount target, String first_arg, String sec_arg) {
        this.kind = 8;
        this.target = target;
        this.first_arg = first_arg;
        this.sec_arg = sec_arg;
    }
}
