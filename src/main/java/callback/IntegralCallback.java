/*
 * Generic over the data type, with all three methods abstract, so each implementer handles
 * success, failure and completion.
 */
package callback;

/**
 * Result of one request: onSuccess with the data or error with the server's code and message,
 * then finish in either case.
 */
public abstract class IntegralCallback<T> {

    public abstract void onSuccess(T data);

    public abstract void error(int code, String message);

    public abstract void finish();
}
