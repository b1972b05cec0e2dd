/*
 * Carries only the deleted post's themeId, fixed at construction.
 */
package r2;

/**
 * Posted when a circle post was deleted.
 */
public class DeleteEvent {
    public final String themeId;

    public DeleteEvent(String themeId) {
        this.themeId = themeId;
    }

    public String getThemeId() {
        return themeId;
    }
}
