/*
 * Wraps one registerForActivityResult call whose fixed callback forwards each result to the
 * callback field, which launch sets just before launching. Only the latest callback is kept, so a
 * result goes to whatever the most recent launch passed. If none was set, as in a freshly
 * re-created instance, the result is dropped.
 */
package g2;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultCaller;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;

/**
 * An activity-result launcher whose callback is given at launch instead of at registration, so one
 * registration serves many requests. Register it while the activity or fragment is created.
 */
public class ResultLauncher<I, O> {
    public final ActivityResultLauncher<I> launcher;
    public ActivityResultCallback<O> callback;

    public ResultLauncher(ActivityResultCaller caller, ActivityResultContract<I, O> contract) {
        launcher = caller.registerForActivityResult(contract, result -> {
            if (callback != null) {
                callback.onActivityResult(result);
            }
        });
    }

    /**
     * The result goes to this callback; a later launch replaces it.
     */
    public void launch(I input, ActivityResultCallback<O> callback) {
        this.callback = callback;
        launcher.launch(input);
    }
}
