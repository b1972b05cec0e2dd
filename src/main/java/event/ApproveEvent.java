/*
 * Immutable payload: the article id and its new state; false means the approval was taken back.
 */
package event;

/**
 * Posted when an article is approved (liked) or the approval is taken back.
 */
public class ApproveEvent {
    public final String articleId;
    public final boolean approved;

    public ApproveEvent(String articleId, boolean approved) {
        this.articleId = articleId;
        this.approved = approved;
    }

    public String getArticleId() {
        return articleId;
    }

    public boolean isApproved() {
        return approved;
    }
}
