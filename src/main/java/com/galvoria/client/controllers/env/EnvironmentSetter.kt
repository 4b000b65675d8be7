package com.galvoria.client.controllers.env

/**
 * This interface should be used by components that set app's environment.
 */

interface EnvironmentSetter {
    /**
     * When realtime is omitted it defaults to the same value as url.
     */
    fun setServerEnvironment(url: String, realtime: String = url)
}
