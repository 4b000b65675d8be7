/*
 * Exposes the remote push actions object that handles push-driven operations.
 */
package evlaria.providers

import evlaria.RemotePushActions

interface RemotePushActionsProvider {

    val pushActions: RemotePushActions

}
