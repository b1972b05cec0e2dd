package app.login;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import callback.IntegralCallback;

/**
 * Holds the Me tab's yes/no check of the signed-in user (whether the portal link shows) with the
 * callback that applies it.
 */
public class BooleanPresenter {

    public final Context context;
    public final LifecycleOwner owner;
    public final IntegralCallback callback;

    public BooleanPresenter(Context context, LifecycleOwner owner, IntegralCallback callback) {
        this.context = context;
        this.owner = owner;
        this.callback = callback;
    }
}
