/*
 * Immutable pair of a user id and a time, both fixed in the constructor; getStatus returns that
 * time.
 */
package d2;

/**
 * Posted when a user is followed or unfollowed. The time lets a view ignore an event older than
 * its own last update.
 */
public class FollowEvent {
    public final String userId;
    public final long time;

    public FollowEvent(String userId, long time) {
        this.userId = userId;
        this.time = time;
    }

    public String getUserId() {
        return userId;
    }

    public long getStatus() {
        return time;
    }
}
