/*
 * Launches the app from its launcher intent as the home screen would, optionally carrying a link
 * from the link system property. It then launches each activity the app starts, one after another,
 * until none is left. For the last screen it prints the visible texts, and those of a showing
 * dialog that belongs to it, then draws its decor view into a PNG file. launch sets up each
 * activity and calls settle, which idles the main looper for about six seconds so background
 * requests and timers finish before the next started intent is read.
 */
package com.lanbeto.epxxoperftppsdqwausqsvfeqswwxbrq;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The program's start (README "Start"), run on demand: {@code mvn -q test -Dtest=StartApp
 * [-Dlink=bdy://...]}. With the backend stand-in up before the application's set-up (the test
 * runner's {@link NewProcessForEachTest} starts it), it launches the manifest's launcher activity the
 * way the home screen does, hands it the link the way a notification (a {@code url} extra) or a web
 * page (a {@code bdyapp://} VIEW intent) would, follows the screens the app opens, prints the texts
 * the last one shows and saves it as target/screenshot.png. Its name keeps it out of plain
 * {@code mvn test}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        String link = System.getProperty("link", "");
        // A link beginning with bdyapp: replaces the launcher intent with a VIEW intent whose data
        // is the link, keeping the launcher's component. Any other non-empty link rides along as
        // the url extra, and an empty property leaves the plain launcher intent.
        if (link.startsWith("bdyapp:")) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setComponent(intent.getComponent());
        } else if (!link.isEmpty()) {
            intent.putExtra("url", link);
        }
        // Launching settles the looper before returning, so the intents read in the loop below
        // include those started by finished requests and timers.
        Activity activity = launch(intent);
        // Screens the app opens on its own (the link's target, a login) come up in turn.
        for (Intent next = shadowOf(app).getNextStartedActivity(); next != null && next.getComponent() != null;
             next = shadowOf(app).getNextStartedActivity()) {
            // The loop stops at the first intent without an explicit component, such as an
            // implicit one, even if other intents are queued after it.
            activity = launch(next);
        }
        System.out.println("== " + activity.getClass().getName());
        printTexts(activity.getWindow().getDecorView());
        // Only the most recent dialog is looked at, and only while it is still showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        // a dialog over an earlier screen is not on this one
        if (dialog != null && dialog.isShowing() && owner(dialog.getContext()) == activity) {
            System.out.println("== dialog " + dialog.getClass().getName());
            printTexts(dialog.getWindow().getDecorView());
        }
        File file = new File("target/screenshot.png");
        save(activity.getWindow().getDecorView(), file);
        System.out.println("== screenshot " + file.getAbsolutePath());
    }

    public static Activity launch(Intent intent) throws Exception {
        // The class is loaded by its name. An intent without a component fails here with a
        // NullPointerException, and a class that is not an Activity fails asSubclass.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup drives the activity through create, start and resume and makes it visible, as a
        // real launch would.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /**
     * Lets the requests to the stand-in, the image loads and the open-screen countdown run out.
     */
    public static void settle() throws InterruptedException {
        // Sixty rounds of idling, each followed by a 100 ms sleep, give background threads about
        // six seconds of real time. The final idle runs whatever their last callbacks posted. The
        // wait is fixed, so anything slower is not waited for.
        for (int i = 0; i < 60; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        ShadowLooper.idleMainLooper();
    }

    public static Context owner(Context context) {
        // Unwraps base contexts until an Activity is reached. A context that wraps no Activity
        // unwraps to its innermost base, which never equals the launched activity.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context;
    }

    public static void printTexts(View view) {
        // isShown also checks the ancestors, so a hidden view is skipped together with all its
        // children.
        if (!view.isShown()) {
            return;
        }
        // Empty texts print nothing, so blank labels add no lines.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        // Robolectric's web view draws nothing: the page it holds is named instead
        if (view instanceof WebView && ((WebView) view).getUrl() != null) {
            System.out.println("(web page " + ((WebView) view).getUrl() + ")");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }

    public static void save(View view, File file) throws Exception {
        // The bitmap takes the decor view's laid-out size; a zero width or height makes
        // createBitmap throw, so the activity must already be laid out.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The result of mkdirs is not checked, so a directory that cannot be created surfaces as a
        // failure of the FileOutputStream.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
