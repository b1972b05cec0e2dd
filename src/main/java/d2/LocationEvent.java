package d2;

/**
 * Posted when a location request of a web page may go on.
 */
public class LocationEvent {
}
