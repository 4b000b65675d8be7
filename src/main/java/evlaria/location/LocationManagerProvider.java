package evlaria.location;

/**
 * Gives access to the location manager where only a refresh of its location request is needed.
 */
public interface LocationManagerProvider {

    /**
     * Asks the location manager to renew its current location request.
     */
    void updateLocationRequest();
}
