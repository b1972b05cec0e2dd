/*
 * Loads one album from ArticleApi and passes it to an AlbumListener. loadAlbum starts the request
 * through the inherited subscribe. onSuccess sends a reply with code 200 to onAlbumLoaded and any
 * other code, with its message, to error.
 */
package app.feed;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import app.api.ArticleApi;
import app.network.RetrofitProvider;
import app.request.RequestHelper;

import com.selveno.bdarticles.entity.Album;
import com.selveno.bdconnector.entity.Result;

public class AlbumPresenter extends RequestHelper {
    public final AlbumListener listener;
    public AlbumPresenter(Context context, LifecycleOwner owner,
                          AlbumListener listener) {
        super(context, owner);
        this.listener = listener;
    }
    /**
     * Requests one album by id through subscribe. The reply arrives in onSuccess.
     */
    public void loadAlbum(int albId){
        ArticleApi articleApi = RetrofitProvider.getInstance(context).getRetrofit().create(ArticleApi.class);
        subscribe(articleApi.getAlbum(albId));
    }

    /**
     * Left empty, so a connect error on the album request reaches no listener callback from this
     * class.
     */
    @Override
    public void onConnectError() {

    }

    @Override
    public void onSuccess(Result result) {
        // Only code 200 takes the album path, and its data is cast straight to Album. With a null
        // listener the reply is dropped on both paths.
        if (result.getCode()==200){
            if (listener!=null) {
                listener.onAlbumLoaded((Album) result .getData());
            }
        }else {
            if (listener!=null)listener.error(result.getCode(), result.getMsg());
        }
    }

    /**
     * Does nothing when the request ends. The listener gets no callback on failure.
     */
    @Override
    public void onFinish() {
    }

    public interface AlbumListener{

        void onAlbumLoaded(Album album);

        void error(int code, String msg);
    }
}
