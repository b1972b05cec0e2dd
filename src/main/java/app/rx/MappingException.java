/*
 * Unchecked wrapper that keeps the message and the original cause of a failed mapping.
 */
package app.rx;

/**
 * A ValueMapper could not map its value; MappingHelper hands it to the global RxJava error
 * handler when one is set.
 */
public class MappingException extends RuntimeException {

    public MappingException(String message, Throwable cause) {
        super(message, cause);
    }
}
