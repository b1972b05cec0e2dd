/*
 * Extends NullPointerException, so handlers that catch that type also catch this one.
 */
package app.rx;

/**
 * A MappingSource had no value to map.
 */
public class MissingValueException extends NullPointerException {

    public MissingValueException() {
        super("The source has no value to map");
    }
}
