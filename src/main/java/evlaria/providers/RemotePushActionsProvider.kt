package evlaria.providers

import evlaria.RemotePushActions

internal interface RemotePushActionsProvider {

    /**
     * Exposes the remote push actions to internal components.
     */
    val pushActions: RemotePushActions

}
