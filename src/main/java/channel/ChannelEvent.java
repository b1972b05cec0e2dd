/*
 * Immutable value: the channel id and the new subscription state are fixed at construction and
 * read through the final fields or their getters.
 */
package channel;

/**
 * Posted when a channel is subscribed or unsubscribed.
 */
public class ChannelEvent {
    public final int channelId;
    public final boolean subscribed;

    public ChannelEvent(int channelId, boolean subscribed) {
        this.channelId = channelId;
        this.subscribed = subscribed;
    }

    public int getChannelId() {
        return channelId;
    }

    public boolean isSubscribed() {
        return subscribed;
    }
}
