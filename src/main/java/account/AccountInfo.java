/*
 * Keeps both values in final fields, so a posted state never changes after it is built; getStatus
 * returns the state field.
 */
package account;

/**
 * Play state of the audio float player, posted when it changes: the media playing (empty when
 * none) and the player's state, 0 while playing.
 */
public class AccountInfo {
    public final String id;
    public final int state;

    public AccountInfo(String id, int state) {
        this.id = id;
        this.state = state;
    }

    public String getId() {
        return id;
    }

    public int getStatus() {
        return state;
    }
}
