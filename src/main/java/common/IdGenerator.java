/*
 * Keeps the last id in a static field and updates it under the class lock.
 */
package common;

/**
 * Ids that grow with time: each is the current time in milliseconds, or one more than the last id
 * when the clock has not moved on.
 */
public class IdGenerator {

    private static long last;

    public static synchronized long nextId() {
        // Three calls in the same millisecond t give t, t+1 and t+2; if the clock goes back, ids
        // keep rising from last.
        last = Math.max(System.currentTimeMillis(), last + 1);
        return last;
    }
}
