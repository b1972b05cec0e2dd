/*
 * An immutable payload naming, by themeId, the post whose comments changed.
 */
package r2;

/**
 * Posted when a comment on a circle post was sent.
 */
public class CommentEvent {
    public final String themeId;

    public CommentEvent(String themeId) {
        this.themeId = themeId;
    }

    public String getThemeId() {
        return themeId;
    }
}
