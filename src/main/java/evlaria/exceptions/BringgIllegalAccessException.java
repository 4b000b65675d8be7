/*
 * Unchecked exception that carries only a message.
 */
package evlaria.exceptions;

public class BringgIllegalAccessException extends RuntimeException {

    public BringgIllegalAccessException(String message) {
        super(message);
    }
}
