/*
 * A single getter for the current user's numeric id.
 */
package evlaria.location.activityDetection;

/**
 * Gives the id of the signed-in user.
 */
public interface UserProvider {
    long getUserId();
}
