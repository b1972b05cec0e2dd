package event;

/**
 * Posted when a one-key login has succeeded.
 */
public class JgLoginEvent {
}
