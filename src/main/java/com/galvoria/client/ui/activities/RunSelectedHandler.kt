/*
 * Reacts to a picked run by opening the accept dialog for it on the chooser activity.
 */
package com.galvoria.client.ui.activities

import evlaria.models.runs.Run

class RunSelectedHandler(private val activity: RunChooserActivity): (Run) -> Unit{
    override fun invoke(run: Run) {
        RunChooserActivity.showRunAcceptDialog(activity, run)
    }
}
