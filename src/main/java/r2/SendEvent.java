/*
 * Holds the circle's id, fixed at construction and returned unchanged by getSourceId.
 */
package r2;

/**
 * Posted when a new post was published in a circle.
 */
public class SendEvent {
    public final String circleId;

    public SendEvent(String circleId) {
        this.circleId = circleId;
    }

    public String getSourceId() {
        return circleId;
    }
}
