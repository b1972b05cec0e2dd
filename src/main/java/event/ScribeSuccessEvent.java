/*
 * Immutable pair of media id and the time stamp compared by receivers.
 */
package event;

/**
 * Posted when a media account is subscribed or unsubscribed. The time lets a view ignore an event
 * older than its own last update.
 */
public class ScribeSuccessEvent {
    public final String mediaId;
    public final long time;

    public ScribeSuccessEvent(String mediaId, long time) {
        this.mediaId = mediaId;
        this.time = time;
    }

    public String getMediaId() {
        return mediaId;
    }

    /**
     * Returns the time field; no subscribe or unsubscribe state is carried by this event.
     */
    public long getStatus() {
        return time;
    }
}
