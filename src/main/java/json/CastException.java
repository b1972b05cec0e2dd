/*
 * Unchecked and carrying only a message, so callers need not declare it.
 */
package json;

/**
 * A value that cannot be converted to the type asked for (app.convert).
 */
public class CastException extends RuntimeException {

    public CastException(String message) {
        super(message);
    }
}
