/*
 * Forwards each conference link callback from MessageDispatcher straight to a screen launch and
 * passes the link's values on unchanged. The class keeps no state, so each callback only starts
 * the matching activity with the given context.
 */
package app.meeting;

import android.content.Context;

import com.selveno.bdconference.activity.ConferenceListActivity;
import com.selveno.bdconference.activity.ConferencePageActivity;
import com.selveno.bdconference.activity.PreViewActivity;

import app.navigation.MessageDispatcher;

/**
 * Where conference links go: bdy://conference?id to the conference's page, bdy://livePush?id&stream
 * &rate to its preview, and the web pages' conference list to the list.
 */
public class ConferenceLinks implements MessageDispatcher.MessageListener {

    @Override
    public void onLivePush(Context context, String id, int stream, int rate) {
        // stream and rate reach the preview exactly as the link gave them; nothing here checks
        // their range.
        PreViewActivity.launch(context, id, stream, rate);
    }

    @Override
    public void onDismiss(Context context) {
        ConferenceListActivity.launch(context);
    }

    @Override
    public void onMessage(Context context, String id) {
        ConferencePageActivity.launch(context, id);
    }
}
