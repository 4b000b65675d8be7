package evlaria.account;

/**
 * Thrown when stored smart-login credentials are read but no encrypted password was stored.
 */
public class DataNotEncryptedException extends Exception {
}
