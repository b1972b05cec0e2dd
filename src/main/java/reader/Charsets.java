/*
 * A single fixed UTF-8 constant; the private constructor keeps the class from being instantiated.
 */
package reader;

import java.nio.charset.Charset;

/**
 * The charset LineReader reads.
 */
public final class Charsets {
    public static final Charset DEFAULT = Charset.forName("UTF-8");

    private Charsets() {
    }
}
