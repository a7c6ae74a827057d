/*
 * An unchecked exception that carries only a message, so callers need not declare it.
 */
package alex.exception;

public class AlexException extends RuntimeException {

    public AlexException(String message) {
        super(message);
    }
}
