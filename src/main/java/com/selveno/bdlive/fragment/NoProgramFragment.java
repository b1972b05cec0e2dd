/*
 * Lists the domains passed in the arguments and starts stream playback through a callback set by
 * the host. onVisible builds the list and at once plays the url from the arguments. Tapping a row
 * switches domainId and url to that domain's m3u8 address, plays it and marks the row as selected.
 * startPlayback wraps url and auth in a StreamSource that spans an hour either side of now and
 * hands it to NoProgramCallback.onPlay. Dismiss and retry taps go straight to the callback, and
 * domainId, url, auth and the list are saved and restored when the fragment is recreated.
 */
package com.selveno.bdlive.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import stream.StreamSource;

import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdlive.R;
import com.selveno.bdlive.adapter.NoProgramAdapter;
import com.selveno.bdlive.entity.Domain;
import com.selveno.bdviews.adapter.decoration.SpaceItemDecoration;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class NoProgramFragment extends BaseFragment {
    public RecyclerView recyclerView;
    public NoProgramAdapter adapter;
    /**
     * Raw list from the "list" argument; its rows are cast to Domain when one is clicked.
     */
    public ArrayList items;
    public String url;
    public String domainId;
    /**
     * May be null, in which case startPlayback builds the source but delivers it to no one.
     */
    public NoProgramCallback callback;
    public StreamSource playlist;
    public String auth;

    public void setCallback(NoProgramCallback callback) {
        this.callback = callback;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_no_program;
    }

    @Override
    public void parseArguments(Bundle bundle) {
        if (bundle != null) {
            domainId = bundle.getString("domainId");
            url = bundle.getString("url");
            items = bundle.getParcelableArrayList("list");
            auth = bundle.getString("auth");
        }
    }

    @Override
    public void onVisible() {
        // Each run builds a new adapter from items and domainId, then starts playback with a null
        // domain for the current url.
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new NoProgramAdapter(activity, items, domainId);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new SpaceItemDecoration(15));
        adapter.setListener(new NoProgramAdapter.OnItemActionListener() {
            @Override
            public void onClick(int position) {
                // If the pull JSON has no m3u8 or can't be parsed, domainId already names the new
                // domain but url keeps its old value, so playback restarts on the old address.
                Domain domain = (Domain) items.get(position);
                domainId = domain.getId();
                try {
                    JSONObject object = new JSONObject(domain.getPull());
                    url = object.getString("m3u8");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                startPlayback(domain);
                adapter.setSelectedId(domain.getId());
            }

            @Override
            public void onDismiss(int position) {
                notifyDismiss();
            }

            @Override
            public void onRetry(int position) {
                notifyRetry();
            }
        });

        startPlayback(null);
    }

    public final void startPlayback(Domain domain) {
        // Stream window of one hour before and after now, in seconds
        long ts = System.currentTimeMillis() / 1000;
        playlist = new StreamSource(url, ts - 3600, ts + 3600, auth);
        playlist.setExtra("");
        if (callback != null) {
            // This method always passes keepPosition as true. domain is null for the first
            // playback started from onVisible.
            callback.onPlay(playlist, true, domain);
        }
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void initView(View parent) {
        recyclerView = parent.findViewById(R.id.recyclerview);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the same four keys that onSaveInstanceState writes, so a selection made by
        // clicking survives recreation.
        if (savedInstanceState != null) {
            domainId = savedInstanceState.getString("domainId");
            url = savedInstanceState.getString("url");
            items = savedInstanceState.getParcelableArrayList("list");
            auth = savedInstanceState.getString("auth");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("domainId", domainId);
        outState.putString("url", url);
        outState.putString("auth", auth);
        outState.putParcelableArrayList("list", items);
    }

    private void notifyRetry() {
        if (callback != null) {
            callback.onRetry();
        }
    }

    private void notifyDismiss() {
        if (callback != null) {
            callback.onDismiss();
        }
    }

    /**
     * Host hooks: onPlay receives each new source, and onRetry and onDismiss pass on the row
     * actions.
     */
    public interface NoProgramCallback {
        void onPlay(StreamSource source, boolean keepPosition, Domain domain);

        void onRetry();

        void onDismiss();
    }

}
