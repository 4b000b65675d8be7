/*
 * Callback interface that receives a count of network events per notification.
 */
package evlaria;

/**
 * Told how many network events (requests, realtime messages) just happened.
 */
public interface NetworkTrafficCallback {
    void onNetworkEvents(int numOfEvents);
}
