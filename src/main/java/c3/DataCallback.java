/*
 * Unlike the generic callbacks, the data arrives as Object, so the implementer decides which type
 * to treat it as.
 */
package c3;

/**
 * Result of a request for one object: onSuccess with it or error, then finish.
 */
public abstract class DataCallback {

    public abstract void onSuccess(Object data);

    public abstract void error(int code, String message);

    public abstract void finish();
}
