/*
 * Single-query interface that answers whether a user is currently signed in.
 */
package evlaria.account;

/**
 * Tells whether a user is signed in.
 */
public interface LoginStateProvider {
    boolean isLoggedIn();
}
