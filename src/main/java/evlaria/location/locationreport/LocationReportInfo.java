/*
 * A single getter that gives the age of the last report in seconds.
 */
package evlaria.location.locationreport;

/**
 * Tells how long ago a location was last reported.
 */
public interface LocationReportInfo {
    long getSecondsSinceLastLocationReport();
}
