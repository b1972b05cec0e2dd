package callback;

import java.util.List;

/**
 * Result of a list request. Loaders call onLoaded; the other list hooks are the same call under
 * the names the screens implement, so whichever one a screen overrides receives the list.
 */
public abstract class CircleListCallback<T> {

    public void onLoaded(List<T> data) {
        onSuccess(data);
    }

    public void onSuccess(List<T> data) {
        onData(data);
    }

    public void onData(List<T> data) {
        onThemesLoaded(data);
    }

    public void onThemesLoaded(List<T> data) {
    }

    public abstract void error(int code, String message);

    public abstract void finish();
}
