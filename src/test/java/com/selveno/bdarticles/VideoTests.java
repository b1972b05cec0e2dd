/*
 * Helpers that the video and article screen tests share. open() routes a link through UrlRouter
 * from a throwaway activity and waits until the application records a started screen. started()
 * then takes that intent and builds the screen for real with Robolectric. Every screen that
 * started() builds stays in the static screens list until closeScreens() tears it down, so tests
 * that use started() should call closeScreens() after each test. fragment(), withText() and
 * viewOf() search the fragment and view trees depth first, and share() lays out the latest popup
 * before it taps one of its rows.
 */
package com.selveno.bdarticles;

import static com.selveno.bdarticles.ArticleTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import app.navigation.UrlRouter;

/**
 * What the video screens' tests add to ArticleTestSupport: links opened as the app routes them, the
 * screens and fragments they show, and the share panel.
 */
public class VideoTests {
    /**
     * Shared by every test in the JVM, not kept per test. Only closeScreens() empties it, so it
     * can hold screens whose application Robolectric has since replaced.
     */
    static final List<ActivityController<?>> screens = new ArrayList<>();

    /**
     * A link tapped in a screen, routed as the app routes it, and the screen it opens (some links
     * load what they point at first).
     */
    public static <T extends Activity> T open(String link, Class<T> type) throws InterruptedException {
        // Routing needs a host activity to start from. The screen the router starts is recorded on
        // the application's shadow, which is where started() reads it.
        UrlRouter.openDeepLink(link, Robolectric.buildActivity(Activity.class).setup().get());
        // Routing can finish after this call returns, because some links load data first, so the
        // test polls instead of asserting. peek leaves the intent queued for started() to take.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return started(type);
    }

    /**
     * The screen the app started last, built as the system would start it.
     */
    public static <T extends Activity> T started(Class<T> type) {
        // getNextStartedActivity removes the intent from the queue, so each call uses up one
        // started screen. A null here means nothing was started, and the next line fails.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        // Only the target class name is compared. The intent's extras are not checked.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() runs create, start and resume, so the screen handed back is already resumed with
        // the intent as its own.
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    /**
     * Closes the screens started() opened in this test, so that their timers stop with the test (a video
     * detail counts the seconds watched for the reading task, and would report them, signed in
     * as nobody, during a later test).
     */
    public static void closeScreens() {
        // Visits every screen kept since the last clear, including screens built under an earlier
        // test's application.
        for (ActivityController<?> screen : screens) {
            // a screen of an earlier test went with that test's application
            if (screen.get().getApplication() == RuntimeEnvironment.getApplication()) {
                // The lifecycle steps run in the order the system uses: pause, then stop, then
                // destroy.
                screen.pause().stop().destroy();
            }
        }
        // The list is cleared even of screens that were skipped, so the next test never revisits
        // them.
        screens.clear();
    }

    /**
     * The WeChat app on the device, signed as the WeChat SDK checks it.
     */
    public static void installWeChat() throws Exception {
        // Reads the SDK's private expected signature by reflection, so the fake package carries
        // exactly the value the SDK compares against. The call throws if the class or field is
        // absent.
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // The package gets a single signature, built from that field's String value.
        weChat.signatures = new Signature[]{new Signature((String) signature.get(null))};
        // Registers the package with the shadow package manager, so that later checks for an
        // installed WeChat find it with the expected signature.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
    }

    /**
     * The fragment a screen shows, among its fragments and theirs.
     */
    public static <T extends Fragment> T fragment(FragmentActivity screen, Class<T> type) throws InterruptedException {
        // Fragments can be added after setup, so the method waits until one of the type appears,
        // then searches again to return it.
        waitFor(() -> find(screen.getSupportFragmentManager().getFragments(), type) != null);
        return find(screen.getSupportFragmentManager().getFragments(), type);
    }

    /**
     * Depth first: each fragment is tested before its child fragments, and the first match in list
     * order wins. Returns null when nothing matches.
     */
    private static <T extends Fragment> T find(List<Fragment> fragments, Class<T> type) {
        for (Fragment fragment : fragments) {
            if (type.isInstance(fragment)) return type.cast(fragment);
            T child = find(fragment.getChildFragmentManager().getFragments(), type);
            if (child != null) return child;
        }
        return null;
    }

    /**
     * The views under root whose text is text.
     */
    public static List<View> withText(View root, String text) {
        List<View> found = new ArrayList<>();
        // Only a whole-text match counts, and the text is compared after toString().
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            found.add(root);
        }
        // Recurses into every child, so every match is returned in tree order, not just the first.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(withText(((ViewGroup) root).getChildAt(i), text));
            }
        }
        return found;
    }

    /**
     * The first view under root of the type.
     */
    public static <T extends View> T viewOf(View root, Class<T> type) {
        // The root itself counts. A root that is already of the type is returned without searching
        // its children.
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = viewOf(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Lays a view out on a phone-sized screen, so that a list's rows are bound.
     */
    public static void layout(View view) {
        // EXACTLY specs force a 1080 by 1920 pixel size, which gives a RecyclerView inside the
        // room to create and bind its visible rows.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /**
     * Taps the item of the share panel that is showing.
     */
    public static void share(String item) {
        // Takes the popup the application showed most recently, so a panel from an earlier tap is
        // not used.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // The panel is laid out first, so a list inside it has bound its rows before the text
        // search runs.
        layout(popup.getContentView());
        List<View> views = withText(popup.getContentView(), item);
        // Exactly one label must match, and the item name is the failure message. The tap that
        // follows goes to the label's parent row, not to the label itself.
        assertEquals(item, 1, views.size());
        ((View) views.get(0).getParent()).performClick();
    }
}
