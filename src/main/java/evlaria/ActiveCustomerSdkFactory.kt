/*
 * Builds one customer-facing SDK client and caches it, wiring a BringgSDKClient, an in-memory task
 * store, customer actions and LiveData observers together. The object also serves as the settings
 * provider and login listener. init stores the given settings and builds the client only when none
 * exists yet; customerSdk throws until that has happened. After creation, task and break changes
 * flow from the store into the actions. The active task flows from the actions into the customer
 * client, and shift state turns location updates on or off for that client.
 */
package evlaria

import android.content.Context

import androidx.annotation.Keep
import androidx.lifecycle.Observer

import evlaria.account.LoginApi
import evlaria.account.LoginStateListener
import evlaria.connection.enums.BringgEnvironment
import evlaria.connection.http.models.ServerConfig
import evlaria.content.SdkRealtimeEventHandler
import evlaria.content.SdkTaskSerializer
import evlaria.content.tasks.TasksBreaksMemoryStorage
import evlaria.customer.ActiveCustomerActionsFactory
import evlaria.customer.ActiveCustomerClient
import evlaria.customer.ActiveCustomerTransportTypeListener
import evlaria.customer.CustomerAsDriverImplementor
import evlaria.customer.EmptyPermissionVerifier
import evlaria.customer.SdkSettings
import evlaria.customer.controllers.CustomerSdkHandsFreeController
import evlaria.location.geofence.SdkHandsFreeInteraction
import evlaria.logging.BringgLog
import evlaria.models.TaskState
import evlaria.models.TasksAndBreaks
import evlaria.models.User
import evlaria.models.configuration.Configuration
import evlaria.providers.NotificationProvider
import evlaria.providers.SdkSettingsProvider
import evlaria.providers.TaskProvider
import evlaria.tasks.TaskEventListener
import evlaria.tasks.WaypointActions
import evlaria.util.ext.nonEmpty

@Keep
object ActiveCustomerSdkFactory : SdkSettingsProvider, LoginStateListener {
    /**
     * Set once by createSdkClient. It stays null until init runs, and while null customerSdk
     * throws.
     */
    private var activeCustomerClient: ActiveCustomerClient? = null
    private var activeCustomerActions: CustomerAsDriverImplementor? = null
    /**
     * Default settings are served through sdkSettings until init replaces them.
     */
    private var settings: SdkSettings = SdkSettings.Builder().build()

    /**
     * Returns the cached client, or throws RuntimeException if init has not built one yet.
     */
    @JvmStatic
    @Keep
    fun customerSdk(): BringgSdkActiveCustomerClient = activeCustomerClient ?: throw RuntimeException("Sdk must be initialized before getting instance")

    @JvmStatic
    fun init(context: Context, notificationProvider: NotificationProvider, sdkSettings: SdkSettings): BringgSdkActiveCustomerClient {
        // Settings are replaced on every call, even when a client is already cached. sdkSettings
        // therefore reports the latest call, but the server override below was applied only from
        // the settings of the call that built the client.
        this.settings = sdkSettings
        return activeCustomerClient ?: createSdkClient(context, notificationProvider, sdkSettings)
    }

    private fun createSdkClient(context: Context, notificationProvider: NotificationProvider, sdkSettings: SdkSettings): ActiveCustomerClient {
        // Falls back to the passed context when applicationContext is null.
        val appContext = context.applicationContext ?: context
        val realTimeEventHandler = SdkRealtimeEventHandler()
        // This single store fills both storage parameters below, and later also acts as the task
        // provider for the actions.
        val sdkDb = TasksBreaksMemoryStorage()
        val permissionVerifier = EmptyPermissionVerifier()
        val sdkClient = BringgSDKClient(
                appContext,
                sdkDb,
                sdkDb,
                realTimeEventHandler,
                permissionVerifier,
                notificationProvider,
                this)

        val bringgServerUrl = sdkSettings.bringgApiUrl
        val bringgRealtimeUrl = sdkSettings.bringgRealtimeUtl
        // The local server override applies only when both URLs pass the check. The !! below
        // depend on it. The API URL is also saved in shared preferences under "manual_server".
        if (bringgServerUrl.nonEmpty() && bringgRealtimeUrl.nonEmpty()) {
            sdkClient.sharedPreferencesWrapper
                    .edit()
                    .putString("manual_server", bringgServerUrl)
                    .apply()
            sdkClient.setSelectedServerConfig(ServerConfig("local", bringgServerUrl!!, bringgRealtimeUrl!!))
            sdkClient.environment = BringgEnvironment.LOCAL
            sdkClient.setRegion("local")
        }

        // Built after any override, so the hands-free interaction uses the client in its final
        // server setup.
        sdkClient.handsFreeInteraction = SdkHandsFreeInteraction(sdkClient, sdkClient.geofenceEventHandlerProvider, sdkClient.waypointGeofenceEvents, this)

        // The actions must exist before the store observer below is created, since that observer
        // forwards task changes into them.
        val actions = createActiveCustomerActions(sdkClient, sdkDb).also { activeCustomerActions = it }
        sdkDb.init(sdkClient)
        // observeForever has no lifecycle owner, so the observer stays registered as long as the
        // store's LiveData is alive.
        sdkDb.getTasksAndBreaks().observeForever(TasksAndBreaksObserver(actions))

        // The serializer reads from both the in-memory store and the client's sdkDbStorage.
        val customerClient = ActiveCustomerClient(
                sdkClient.isLoggedInLiveData(),
                sdkClient.isShiftActive(),
                sdkClient,
                actions,
                SdkTaskSerializer(sdkDb, sdkClient.sdkDbStorage)
        ).also { activeCustomerClient = it }

        // true registers the customer client as a location listener and false unregisters it, so
        // location updates follow the shift state.
        sdkClient.isShiftActive().observeForever(ShiftLocationObserver(sdkClient, customerClient))
        actions.activeTask().observeForever(ActiveTaskObserver(customerClient))
        return customerClient
    }

    private class TasksAndBreaksObserver(
            private val actions: CustomerAsDriverImplementor
    ) : Observer<TasksAndBreaks> {

        /**
         * Forwards only the task map; breaks in the same update are not passed on.
         */
        override fun onChanged(value: TasksAndBreaks) {
            actions.onTasksChanged(value.taskMap)
        }
    }

    private class ShiftLocationObserver(
            private val sdkClient: BringgSDKClient,
            private val customerClient: ActiveCustomerClient
    ): Observer<Boolean> {

        override fun onChanged(value: Boolean) {
            if (value) {
                sdkClient.registerLocationListener(customerClient)
            } else {
                sdkClient.unRegisterLocationListener(customerClient)
            }
        }
    }

    private class ActiveTaskObserver(
            private val customerClient: ActiveCustomerClient
    ): Observer<TaskState?> {

        /**
         * A null state or a state without a task is ignored, so the client keeps its last active
         * task.
         */
        override fun onChanged(taskState: TaskState?) {
            taskState?.task?.let {
                customerClient.onActiveTaskUpdate(it)
            }
        }

    }

    /**
     * The SDK client is passed for most of the factory's roles; only the task provider, event
     * listener, transport listener and executors come from elsewhere.
     */
    private fun createActiveCustomerActions(sdkClient: BringgSDKClient,
                                          taskProvider: TaskProvider
    ): CustomerAsDriverImplementor {
        val taskActions = sdkClient.taskActions

        val waypointActions: WaypointActions = sdkClient.waypointActions
        val loginApi: LoginApi = sdkClient.loginApi

        val transportTypeListener = ActiveCustomerTransportTypeListener(
                activityController = sdkClient.activityController
        )

        // Waypoint done and arrived events are dropped here; only task removal is forwarded to the
        // SDK client.
        val taskEventListener = object : TaskEventListener {
            override fun onWayPointDone(taskId: Long, waypointId: Long) = Unit
            override fun onWayPointArrived(taskId: Long, waypointId: Long) = Unit
            override fun onTaskRemoved(taskId: Long) = sdkClient.onTaskRemoved(taskId)
        }

        val actions: CustomerAsDriverImplementor = ActiveCustomerActionsFactory.getActiveCustomerActions(
                sdkClient,
                sdkClient,
                sdkClient,
                taskActions,
                waypointActions,
                loginApi,
                sdkClient,
                sdkClient,
                taskProvider,
                sdkClient,
                taskEventListener,
                transportTypeListener,
                sdkClient.sdkExecutors
        )

        // Geofence events drive the hands-free controller, which acts on the actions built above.
        sdkClient.geofenceEvents().observeForever(CustomerSdkHandsFreeController(sdkClient, sdkClient.waypointActions, actions))

        return actions
    }

    /**
     * Returns the settings from the latest init, or defaults before any init.
     */
    override val sdkSettings: SdkSettings get() = settings

    /**
     * Only logs the region, user and configuration; no state changes on login.
     */
    override fun onUserLoggedIn(region: String, user: User, configuration: Configuration) {

        BringgLog.info("ActiveCustomerSdk", "user logged in to Bringg, region=$region\nuser=$user\nconfig=$configuration")
    }

    override fun onLoggedOut() {
        BringgLog.info("ActiveCustomerSdk", "user logged out from Bringg")
    }

    override fun onAuthenticationError() {
        BringgLog.info("ActiveCustomerSdk", "user is unauthenticated")
    }
}
