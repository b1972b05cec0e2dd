/*
 * Stores the cancel flag as given; isLiked inverts it, so cancel true reads as not liked.
 */
package r2;

/**
 * Posted when a circle post is liked, or unliked when cancel is true.
 */
public class LikeEvent {
    public final boolean cancel;
    public final String themeId;

    public LikeEvent(boolean cancel, String themeId) {
        this.cancel = cancel;
        this.themeId = themeId;
    }

    public String getThemeId() {
        return themeId;
    }

    public boolean isLiked() {
        return !cancel;
    }
}
