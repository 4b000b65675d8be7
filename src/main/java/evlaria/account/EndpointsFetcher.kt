package evlaria.account

import androidx.annotation.WorkerThread

import evlaria.connection.enums.BringgEnvironment
import evlaria.connection.http.api.BringgPublicConfigurationsApi
import evlaria.connection.http.api.EndpointsApiProvider
import evlaria.connection.http.models.EnvironmentConfig
import evlaria.logging.BringgLog
import evlaria.util.Executors
import evlaria.util.Utils

import java.io.IOException

class EndpointsFetcher(
    val endpointsApiProvider: EndpointsApiProvider,
    val environmentStore: EnvironmentStore,
    val executors: Executors
) {
    private val logTag = "EndpointsFetcher"

    /**
     *  Fetches [EnvironmentConfig] using [EndpointsApi].
     *
     * Throws exception.
     *
     * Must be call in background thread.
     *
     * @param environment the environment for which to fetch the configuration for
     */
    @WorkerThread
    @Throws(IOException::class)
    fun fetchEndpointConfig(environment: BringgEnvironment): EnvironmentConfig? {
        // when in environment local we override environment to be default
        val env = if (environment.isLocal) BringgEnvironment.default() else environment

        // the domains are tried in order; if a domain returns an unsuccessful response, the next one is asked
        for (domain in BringgPublicConfigurationsApi.DOMAINS) {
            // this is dynamic api base on bringg domain
            val endpointsApi = endpointsApiProvider.provideEndpointsApi(domain)
            // use execute cause this is background thread
            val endpointsApiResponse = endpointsApi.getEndpoints(env).execute()
            // when the server returns a successful response we parse it, otherwise we will retry on the next domain
            if (endpointsApiResponse.isSuccessful) {
                // A successful response can still have a null body, so a null result does not
                // always mean every domain failed.
                return endpointsApiResponse.body()
            }
        }
        // Null means no domain gave a successful response. An IOException from any domain is
        // thrown straight away, so later domains are not tried.
        return null
    }

    fun refreshEndpoints(endPointChangeListener: EndPointChangeListener) {
        // Runs on the network executor because fetchEndpointConfig blocks and is marked
        // @WorkerThread.
        executors.network().execute {
            // A local server is set by the app itself and has no remote region list to fetch.
            if (environmentStore.environment.isLocal) {
                endPointChangeListener.onEndpointSaved()
                return@execute
            }
            // fetch production environment
            try {
                // Production and staging each have their own try block, so a failure in one still
                // lets the other refresh.
                val newEnvironmentConfig = fetchEndpointConfig(BringgEnvironment.PRODUCTION)
                // On null the stored config is kept as it is and only an error is logged.
                if (newEnvironmentConfig != null) {
                    BringgLog.info(logTag, "got endpoint config=$newEnvironmentConfig")
                    environmentStore.updateEnvironmentConfig(
                        BringgEnvironment.PRODUCTION,
                        newEnvironmentConfig
                    )
                } else {
                    BringgLog.error(
                        logTag,
                        "no response when refreshing endPointConfiguration from remote, environment=${BringgEnvironment.PRODUCTION}"
                    )
                }
            } catch (ex: Exception) {
                // Any exception is caught here, so failures never reach the listener. They are
                // only logged.
                BringgLog.error(
                    logTag,
                    "error refreshing endPointConfiguration from remote\n ${ex.message}\n${Utils.stackTraceToString(ex)}"
                )
            }
            // fetch staging environment
            try {
                // Staging is fetched after production, on the same background thread.
                val newEnvironmentConfig = fetchEndpointConfig(BringgEnvironment.STAGING)
                if (newEnvironmentConfig != null) {
                    BringgLog.info(logTag, "got endpoint config=$newEnvironmentConfig")
                    environmentStore.updateEnvironmentConfig(
                        BringgEnvironment.STAGING,
                        newEnvironmentConfig
                    )
                } else {
                    BringgLog.error(
                        logTag,
                        "no response when refreshing endPointConfiguration from remote, environment=${BringgEnvironment.STAGING}"
                    )
                }
            } catch (ex: Exception) {
                BringgLog.error(
                    logTag,
                    "error refreshing endPointConfiguration from remote\n ${ex.message}\n${Utils.stackTraceToString(ex)}"
                )
            }
            // Called on every run, even when both fetches failed. The listener must not assume any
            // config changed.
            endPointChangeListener.onEndpointSaved()
        }
    }
}
