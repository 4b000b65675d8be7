/*
 * A no-argument action, stored in the LongProcessActionsHolder's pending queue.
 */
package evlaria.connection.long_process_request.actions;

public interface LongProcessAction {

    void invoke();
}
