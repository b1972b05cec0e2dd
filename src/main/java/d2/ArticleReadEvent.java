/*
 * Immutable carrier of one article id, fixed in the constructor and readable through the field or
 * getArticleId.
 */
package d2;

/**
 * Posted when an article was opened (or changed), so lists can update its read count.
 */
public class ArticleReadEvent {
    public final String articleId;

    public ArticleReadEvent(String articleId) {
        this.articleId = articleId;
    }

    public String getArticleId() {
        return articleId;
    }
}
