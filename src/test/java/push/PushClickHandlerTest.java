package push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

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
        link.extra.put("url", "tel:10086");
        PushAgent.getInstance(app).getNotificationClickHandler().handleMessage(app, link);
        Intent routed = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, routed.getAction());
        assertEquals("tel:10086", routed.getDataString());

        UMessage custom = new UMessage();
        custom.after_open = UMessage.NOTIFICATION_GO_CUSTOM;
        PushAgent.getInstance(app).getNotificationClickHandler().handleMessage(app, custom);
        assertEquals("com.lanbeto.epxxoperftppsdqwausqsvfeqswwxbrq.MainActivity",
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
