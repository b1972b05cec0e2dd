/*
 * Stand-in for androidx.window:window-rxjava3 (WindowInfoTrackerRx), which the registry does not
 * serve. It hands androidx.window's own window-layout Flow to RxJava through kotlinx-coroutines-rx3,
 * as the real artifact does.
 */
package androidx.window.rxjava3.layout;

import android.app.Activity;

import androidx.window.layout.WindowInfoTracker;
import androidx.window.layout.WindowLayoutInfo;

import io.reactivex.rxjava3.core.Flowable;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.rx3.RxConvertKt;

public final class WindowInfoTrackerRx {

    private WindowInfoTrackerRx() {
    }

    /**
     * The activity's window layout (folds and hinges) now and after each change.
     */
    public static Flowable<WindowLayoutInfo> windowLayoutInfoFlowable(WindowInfoTracker tracker, Activity activity) {
        return RxConvertKt.asFlowable(tracker.windowLayoutInfo(activity), EmptyCoroutineContext.INSTANCE);
    }
}
