/*
 * Plain holder of one server notice; UpdateChecker compares its id with the last seen id and
 * stores its text and url.
 */
package update;

/**
 * A notice the server posts to every user; the main screen shows each one once.
 */
public class Notice {
    public String id;
    public String text;
    public String url;

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public String getUrl() {
        return url;
    }
}
