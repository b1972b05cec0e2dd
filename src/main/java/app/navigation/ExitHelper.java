package app.navigation;

public class ExitHelper {

    public ExitHelper() {}

    public static ExitHelper instance;

    public static ExitHelper getInstance() {
        if(instance == null) instance = new ExitHelper();
        return instance;
    }

    /**
     * Null until setListener runs; anyone reading it through getListener must check for null
     * before calling onCycleStart.
     */
    public ExitListener listener;

    public ExitListener getListener() {
        return listener;
    }

    public void setListener(ExitListener listener) {
        this.listener = listener;
    }

    public interface ExitListener {
        void onCycleStart();
    }
}
