/*
 * Declares a call that attaches a comment to one waypoint address of a task.
 */
package evlaria.connection.http.api;

public interface AddressCommentApi {

    void commentAddress(long taskId, long wayPointId, String comment);
}
