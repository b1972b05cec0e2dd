/*
 * Carries only the id of the commented target, nothing about the comment itself.
 */
package event;

/**
 * Posted after a comment on an article (or another target) was sent.
 */
public class CommentEvent {
    public final String articleId;

    public CommentEvent(String articleId) {
        this.articleId = articleId;
    }

    public String getArticleId() {
        return articleId;
    }
}
