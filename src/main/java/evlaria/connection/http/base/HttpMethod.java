package evlaria.connection.http.base;

/**
 * This interface contains constants for the HTTP methods in use.
 */
public interface HttpMethod {
    /**
     * Compared case-insensitively by the request queue, so lowercase method strings still match.
     */
    String POST = "POST";
    String GET = "GET";
    String PATCH = "PATCH";
    String PUT = "PUT";
    String DELETE = "DELETE";
}
