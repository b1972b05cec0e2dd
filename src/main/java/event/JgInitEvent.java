package event;

/**
 * Posted when the one-key login SDK has finished its set-up.
 */
public class JgInitEvent {
}
