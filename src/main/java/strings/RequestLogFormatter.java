/*
 * Concatenation renders each int in decimal: concat("page ", 2, " of ", 5) gives "page 2 of 5".
 */
package strings;

/**
 * Joins log message parts (text and numbers) into one string.
 */
public final class RequestLogFormatter {
    private RequestLogFormatter() {
    }

    public static String concat(String first, int second, String third, int fourth) {
        return first + second + third + fourth;
    }
}
