package evlaria.storage.cachestorage;

import android.content.Context;
import android.database.sqlite.SQLiteBlobTooBigException;
import android.database.sqlite.SQLiteException;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import androidx.annotation.WorkerThread;
import androidx.room.Room;

import evlaria.connection.http.models.WrappedRequest;
import evlaria.logging.BringgLog;
import evlaria.storage.cachestorage.roomrequestdb.RequestDao;
import evlaria.storage.cachestorage.roomrequestdb.RequestDataBase;
import evlaria.util.Utils;

import java.util.ArrayDeque;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * Holds requests that were not performed.
 * Implementation of {@link Storeable}, using room {@link Room}
 * All operations are performed Async to Requests adding and polling.
 */
public class RequestCacheDB implements Storeable {

    private static final String LOG_TAG = "RequestCacheDB";
    public final RequestDao requestDao;

    public final Handler handler;

    /**
     * Callback interface in order to invoke onGet events.
     */
    public interface DataBaseCallBack {

        /**
         * The promise that will indicate the completion of the DAO action.
         *
         * @param requests
         */
        @WorkerThread
        void onRequestsLoadedFromDB(List<WrappedRequest> requests);
    }

    /**
     * The action type to be performed in the Worker Thread.
     */
    public enum ActionType {
        ADD,
        GET_ALL,
        CLEAR,
        DELETE
    }

    /**
     * Guarded by the lock on RequestCacheDB.class. It is shared by every instance, so the ordering
     * rule holds across all of them.
     */
    public Queue<DbAction> actionQueue;

    /**
     * A container for all relevant data to perform in the Worker Thread.
     */
    public class DbAction {
        public ActionType type;
        public WrappedRequest request;

        public DbAction(ActionType type) {
            this.type = type;
        }

        public DbAction(ActionType type, WrappedRequest request) {
            this.type = type;
            this.request = request;
        }
    }

    /**
     * Runnable to perform Storeable actions in the worker Thread.
     */
    public class DbActionRunnable implements Runnable {

        public DbActionRunnable(DbAction action) {
            // A queued CLEAR drops every pending action. Runnables already posted still run, but
            // each polls one action; once the queue is empty they log the null action and return.
            synchronized (RequestCacheDB.class) {

                // If an action is CLEAR, we are removing all the previous events
                // and replacing them with only one.
                if (action.type == ActionType.CLEAR) actionQueue.clear();
                actionQueue.add(action);
            }
        }

        @Override
        public void run() {

            DbAction action;
            synchronized (RequestCacheDB.class) {
                // FIFO poll: the runnable may run a different action from the one it was built
                // with. Order follows queue order, and CLEAR is always at the head after it
                // arrives.
                action = actionQueue.poll();
            }

            if (action == null) {
                BringgLog.error(LOG_TAG, "RunnableDBActionImpl.run(), actionQueue.poll(), action==null");
                return;
            }

            switch (action.type) {
                case ADD:
                    insert(action.request);
                    break;

                case GET_ALL:
                    if (callBack != null) {
                        List<WrappedRequest> requests = new LinkedList<>();

                        try {
                            // On an empty table this returns an empty list, so the callback still
                            // fires with size 0.
                            requests.addAll(requestDao.getAll());
                        } catch (Throwable e) {

                            // try clean the DB
                            BringgLog.error(LOG_TAG, "error loading request queue db, " + Utils.stackTraceToString(e));
                            try {
                                // The stored rows could not be read, so they are dropped.
                                // Otherwise every later load would fail the same way. The callback
                                // then receives an empty list.
                                requestDao.clearAll();
                            } catch (Throwable e2) {
                                BringgLog.error(LOG_TAG, "error clearing request queue db after loading failed, " + Utils.stackTraceToString(e2));
                            }

                            // Report oversized rows as a non fatal error
                            if (e instanceof SQLiteBlobTooBigException) {
                                BringgLog.nonFatal(e);
                            }
                        }

                        BringgLog.debug(LOG_TAG, "getAll: size = " + requests.size());
                        // Invoked on the worker thread, not the caller's thread.
                        callBack.onRequestsLoadedFromDB(requests);
                    }
                    break;

                case CLEAR:
                    clearAll();
                    break;

                case DELETE:
                    deleteOnHandlerThread(action.request);
                    break;
            }

        }
    }

    /**
     * Only the latest callback is kept. Two getAllRequests calls made before the first load runs
     * both report to the second callback.
     */
    public DataBaseCallBack callBack;

    /*ctor*/
    public RequestCacheDB(Context context) {
        HandlerThread handlerThread = new HandlerThread("RequestCacheDBHandlerThread");
        handlerThread.start();
        Handler handler = new Handler(handlerThread.getLooper());
        actionQueue = new ArrayDeque<>();

        // Destructive migration means a schema version change wipes cached requests rather than
        // failing to open.
        RequestDataBase db = Room.databaseBuilder(context.getApplicationContext(),
                RequestDataBase.class, "REQUEST_DATABASE_NAME")
                .fallbackToDestructiveMigration()
                .build();
        requestDao = db.requestDao();

        this.handler = handler;
    }

    /**
     * Adds an object to the DB
     *
     * @param wrappedRequest
     */
    @Override
    public void add(WrappedRequest wrappedRequest) {
        BringgLog.debug(LOG_TAG, "insert main: " + wrappedRequest.getUrl());
        handler.post(new DbActionRunnable(new DbAction(ActionType.ADD, wrappedRequest)));
    }

    /**
     * Clear the Database
     */
    @Override
    public void clear() {
        BringgLog.debug(LOG_TAG, "clear main:");
        handler.post(new DbActionRunnable(new DbAction(ActionType.CLEAR)));
    }

    /**
     * Deletes an object from the Database
     *
     * @param wrappedRequest
     */
    @Override
    public void delete(WrappedRequest wrappedRequest) {
        BringgLog.debug(LOG_TAG, "delete main: " + wrappedRequest.getUrl());
        handler.post(new DbActionRunnable(new DbAction(ActionType.DELETE, wrappedRequest)));
    }

    /**
     * Gets all the requests from the Database
     *
     * @param callBack
     */
    @Override
    public void getAllRequests(DataBaseCallBack callBack) {
        BringgLog.debug(LOG_TAG, "getAll main");
        // Set before posting so the worker sees it when the GET_ALL action runs.
        this.callBack = callBack;
        handler.post(new DbActionRunnable(new DbAction(ActionType.GET_ALL)));
    }

    @WorkerThread
    void insert(WrappedRequest request) {
        BringgLog.debug(LOG_TAG, "insert: " + request.getUrl());
        // Note: the exceptions can also be DiskIoException etc
        try {
            // REPLACE conflict strategy: inserting a request with an existing id overwrites that
            // row instead of throwing.
            requestDao.insert(request);
        } catch (SQLiteException e) {
            Log.e(LOG_TAG, "insertOnHandlerThread: ", e);
        }
    }

    @WorkerThread
    void deleteOnHandlerThread(WrappedRequest request) {
        // Note: the exceptions can also be DiskIoException etc
        try {
            requestDao.delete(request);
        } catch (SQLiteException e) {
            Log.e(LOG_TAG, "deleteOnHandlerThread: ", e);
        }
    }


    @WorkerThread
    void clearAll() {
        BringgLog.debug(LOG_TAG, "clear:");
        // Note: the exceptions can also be DiskIoException etc
        try {
            requestDao.clearAll();
        } catch (SQLiteException e) {
            Log.e(LOG_TAG, "clearAllOnHandlerThread: ", e);
        }
    }
}
