/*
 * Base for fragments hosted in a BaseActivity. onAttach casts the host and passes the arguments to
 * parseArguments. onCreate builds two result launchers and subscribes to window layout through
 * that host, which is why attach must come first. onViewCreated runs initView, attaches an insets
 * listener to the root view, then calls initPresenter, and each onResume calls onVisible. Display
 * features and insets reach subclasses through empty hooks, and showLoading keeps one dialog built
 * on the host.
 */
package com.selveno.bdbase.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.window.layout.WindowInfoTracker;
import androidx.window.layout.WindowLayoutInfo;
import androidx.window.rxjava3.layout.WindowInfoTrackerRx;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdviews.loading.CenterLoadingDialog;

import java.util.Map;

import app.callback.FragmentResultCallback;

import g2.ResultLauncher;

import io.reactivex.rxjava3.subscribers.DisposableSubscriber;

public abstract class BaseFragment extends Fragment {

    /**
     * Set from outside through setPresenter; this class only stores it.
     */
    public FragmentResultCallback presenter;

    public abstract void parseArguments(Bundle bundle);

    public abstract int getLayoutId();

    public abstract void initView(View view);

    public abstract void initPresenter();

    public abstract void onVisible();

    /**
     * Only changed through setUserVisible, which subclasses may override to react.
     */
    public boolean userVisible;

    public BaseActivity activity;

    public boolean displayFeatureActive;

    public CenterLoadingDialog loadingDialog;
    public ResultLauncher startActivityLauncher;
    public ResultLauncher permissionLauncher;
    private DisposableSubscriber windowLayoutSubscriber;

    public boolean isUserVisible() {
        return userVisible;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host must be a BaseActivity or the cast throws ClassCastException; showLoading and
        // the layout subscription use this field.
        activity = (BaseActivity) getActivity();
        Bundle bundle = getArguments();
        // Arguments are null when none were set, so parseArguments must handle null.
        parseArguments(bundle);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivityLauncher = new ResultLauncher(this,
                new ActivityResultContracts.StartActivityForResult());
        permissionLauncher = new ResultLauncher(this,
                new ActivityResultContracts.RequestMultiplePermissions());
        // Runs after onAttach has set activity, which the subscription needs.
        observeWindowLayout();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onVisible runs on every resume, not only the first.
        onVisible();
    }

    @Override
    public void onDestroy() {
        // Nulled after dispose, so a second destroy does nothing.
        if (windowLayoutSubscriber != null) {
            windowLayoutSubscriber.dispose();
            windowLayoutSubscriber = null;
        }
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Saves whether the fragment is hidden, so a restored instance can read the flag back
        // under the same key.
        outState.putBoolean("STATE_SAVE_IS_HIDDEN", isHidden());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view's own setup runs before the insets listener and initPresenter, so presenters
        // see initialized views.
        initView(view);
        applyWindowInsets();
        initPresenter();
    }

    private void applyWindowInsets() {
        // Without a root view there is nothing to attach the listener to.
        if (getView() == null) {
            return;
        }
        ViewCompat.setOnApplyWindowInsetsListener(
                getView(), new OnApplyWindowInsetsListener() {
                    @NonNull
                    @Override
                    public WindowInsetsCompat onApplyWindowInsets(@NonNull View v, @NonNull WindowInsetsCompat insets) {
                        // Unlike the activity, no padding is applied; the insets pass unchanged to
                        // the hook.
                        onWindowInsetsApplied(insets);
                        return insets;
                    }
                });
    }

    public void onWindowInsetsApplied(@NonNull WindowInsetsCompat insets) {

    }

    public void launchIntent(Intent intent, ActivityResultCallback<ActivityResult> callback) {
        startActivityLauncher.launch(intent, callback);
    }

    public void requestPermissionsWith(String[] permissions, ActivityResultCallback<Map<String, Boolean>> callback) {
        permissionLauncher.launch(permissions, callback);
    }

    /**
     * 窗口存在显示特征（如折叠）时回调
     */
    public void onDisplayFeatureShown() {

    }

    /**
     * 窗口不存在显示特征时回调
     */
    public void onDisplayFeatureHidden() {

    }

    public void setUserVisible(boolean userVisible) {
        this.userVisible = userVisible;
    }

    public void setPresenter(FragmentResultCallback presenter) {
        this.presenter = presenter;
    }

    public void onFragmentShown() {
    }

    public void onPositionChanged(int position) {

    }

    public void onLoadingShown(String message) {

    }

    public void showLoading(String message) {
        // Without a host there is no context for the dialog, so the call is ignored.
        if (activity == null) {
            return;
        }
        if (loadingDialog == null) {
            CenterLoadingDialog.Builder builder = new CenterLoadingDialog.Builder(activity);
            loadingDialog = builder.setMessage(message).build();
        } else {
            loadingDialog.setMessage(message);
        }
        loadingDialog.show();
    }

    public void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 监听折叠屏、平板等的窗口布局变化
     */
    private void observeWindowLayout() {
        // Tracks the host activity's window, since a fragment has no window of its own; disposed
        // in onDestroy.
        windowLayoutSubscriber = WindowInfoTrackerRx
                .windowLayoutInfoFlowable(WindowInfoTracker.getOrCreate(activity), activity)
                .subscribeWith(new DisposableSubscriber() {
                    public void handleLayout(WindowLayoutInfo windowLayoutInfo) {
                        // Same rule as the activity: an empty feature list clears the flag and
                        // calls the hidden hook, otherwise the flag is set and the shown hook
                        // runs.
                        if (windowLayoutInfo.getDisplayFeatures().isEmpty()) {
                            displayFeatureActive = false;
                            onDisplayFeatureHidden();
                        } else {
                            displayFeatureActive = true;
                            onDisplayFeatureShown();
                        }
                    }

                    @Override
                    public void onNext(Object o) {
                        handleLayout((WindowLayoutInfo) o);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
