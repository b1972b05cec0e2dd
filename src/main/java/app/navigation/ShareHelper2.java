package app.navigation;

public class ShareHelper2 {

    public ShareHelper2() {}

    public static ShareHelper2 instance;

    /**
     * Creates the shared instance on first call, then returns it.
     */
    public static ShareHelper2 getInstance() {
        if(instance == null) instance = new ShareHelper2();
        return instance;
    }

    public ShareListener getListener() {
        return null;
    }

    public interface ShareListener {

    }
}
