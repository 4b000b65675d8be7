/*
 * Reports the current activity and its confidence, both as int values.
 */
package evlaria.providers;

public interface LastUserActivityProvider {
    int getCurrentActivity();

    int getCurrentActivityConfidence();
}
