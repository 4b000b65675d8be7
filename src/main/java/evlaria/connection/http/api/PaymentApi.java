package evlaria.connection.http.api;

/**
 * Payments taken by the driver at a way point.
 */
public interface PaymentApi {
    /**
     * Sends a tip with its image (e.g. the signature) through the request queue.
     */
    void tip(long taskId, long wayPointId, float tipAmount, byte[] image);
}
