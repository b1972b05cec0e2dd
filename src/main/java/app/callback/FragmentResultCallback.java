/*
 * Single-method callback that delivers a success flag together with a BaseFragment.
 */
package app.callback;

import com.selveno.bdbase.fragment.BaseFragment;

public interface FragmentResultCallback {
    void onResult(boolean success, BaseFragment fragment);
}
