/*
 * Sends a region-detection report to the analytics API on a background thread; execute must get
 * exactly two arguments, a List followed by a SmartAlertData.
 */
package analytics;

import android.os.AsyncTask;

import evlaria.connection.http.api.AnalyticsApi;
import evlaria.location.regiondetection.SmartAlertData;

import java.util.List;

public class RegionDetectionReportTask extends AsyncTask<Object, Integer, Boolean> {
  public AnalyticsApi analyticsApi;

  public RegionDetectionReportTask(AnalyticsApi analyticsApi) {
    this.analyticsApi = analyticsApi;
  }

  @Override
  public Boolean doInBackground(Object[] objects) {
    // With no API or a different argument count, it reports nothing and returns false; a wrongly
    // typed argument throws ClassCastException in the casts below.
    if (analyticsApi == null || objects.length != 2) {
      return false;
    }

    analyticsApi.reportRegionDetection((List)objects[0], (SmartAlertData)objects[1]);
    return true;
  }

  @Override
  public void onPostExecute(Boolean success) {
    super.onPostExecute(success);
  }
}
