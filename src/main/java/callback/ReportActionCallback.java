/*
 * onStart and onSuccess have empty defaults and may be left out, while error and finish must be
 * implemented.
 */
package callback;

/**
 * Result of a request without data: onStart before it is sent, onSuccess or error after, then
 * finish.
 */
public abstract class ReportActionCallback {

    public void onStart() {
    }

    public void onSuccess() {
    }

    public abstract void error(int code, String message);

    public abstract void finish();
}
