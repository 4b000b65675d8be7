/*
 * Reporter for beacon events that hands each whole batch, with the context, to
 * AnalyticsJobService.enqueueWork.
 */
package evlaria.location.beacon

import android.content.Context

import evlaria.analytics.AnalyticsJobService
import evlaria.util.Reporter

class BatchBeaconReporter(private val context: Context): Reporter<BeaconEvent> {
  override fun report(items: java.util.ArrayList<BeaconEvent>) {
    AnalyticsJobService.enqueueWork(context, items)
  }
}
