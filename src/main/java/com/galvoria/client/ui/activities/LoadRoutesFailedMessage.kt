/*
 * Supplies the localized load-routes-failed text on demand, used as the fallback when a run-accept
 * error message is empty.
 */
package com.galvoria.client.ui.activities

import com.galvoria.client.R
import com.galvoria.client.content.res.BringgResources

object LoadRoutesFailedMessage : () -> String{
    override fun invoke(): String = BringgResources.getString(R.string.load_routes_failed)
}
