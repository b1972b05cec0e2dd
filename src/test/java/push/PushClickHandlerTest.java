/*
 * Fetches the click handler the app has set on the push SDK and feeds it two messages, reading
 * each started intent back from Robolectric's queue of started activities.
 */
package push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.selveno.bdarticles.activity.ArticleActivity;
import com.selveno.bdarticles.entity.Article;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A tapped push notification, as the push SDK hands it to the handler the app registers at start.
 */
@RunWith(RobolectricTestRunner.class)
public class PushClickHandlerTest {

    @Test
    public void tapOpensTheMessagesLinkOrTheApp() {
        Application app = RuntimeEnvironment.getApplication();
        UMessage link = new UMessage();
        link.extra.put("url", "bdy://article?id=a1&divcol=7&type=1");
        // A message with a deep link in its url extra opens ArticleActivity with an Article parcel
        // under data, whose id a1 comes from the link's id parameter; NEW_TASK is needed because
        // the handler starts it from the application context.
        PushAgent.getInstance(app).getNotificationClickHandler().handleMessage(app, link);
        Intent routed = shadowOf(app).getNextStartedActivity();
        assertEquals(ArticleActivity.class.getName(), routed.getComponent().getClassName());
        assertEquals("a1", ((Article) routed.getParcelableExtra("data")).getId());
        assertTrue((routed.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        UMessage custom = new UMessage();
        // With custom handling and no url, the app's main activity opens instead.
        custom.after_open = UMessage.NOTIFICATION_GO_CUSTOM;
        PushAgent.getInstance(app).getNotificationClickHandler().handleMessage(app, custom);
        assertEquals("com.lanbeto.epxxoperftppsdqwausqsvfeqswwxbrq.MainActivity",
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
