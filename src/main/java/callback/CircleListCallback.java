/*
 * An abstract class, so implementers supply all three methods; the element type T is chosen for
 * each request.
 */
package callback;

import java.util.List;

/**
 * Result of a list request: onLoaded with the list or error with the server's code and message,
 * then finish in either case.
 */
public abstract class CircleListCallback<T> {

    public abstract void onLoaded(List<T> data);

    public abstract void error(int code, String message);

    public abstract void finish();
}
