/*
 * Immutable payload; the flag points the opposite way to ApproveEvent, where true means it was
 * applied.
 */
package event;

/**
 * Posted when an article is collected, or uncollected when cancel is true.
 */
public class CollectEvent {
    public final String articleId;
    public final boolean cancel;

    public CollectEvent(String articleId, boolean cancel) {
        this.articleId = articleId;
        this.cancel = cancel;
    }

    public String getArticleId() {
        return articleId;
    }

    /**
     * true for an uncollect, false for a new collect.
     */
    public boolean isCanceled() {
        return cancel;
    }
}
