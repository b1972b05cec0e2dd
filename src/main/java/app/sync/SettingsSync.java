/*
 * Fetches read-setting flags from the server on an IO thread and, back on the main thread, stores
 * them through ShowSettings when the result code is 200 and the data is not null. Failures and
 * other codes leave the stored flags unchanged.
 */
package app.sync;

import android.content.Context;

import api.SettingsApi;

import app.network.BaseObserver;
import app.network.RetrofitProvider;

import com.selveno.bdbase.entity.ReadSettingItem;
import com.selveno.bdconnector.entity.Result;

import io.reactivex.rxjava3.schedulers.Schedulers;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

public abstract class SettingsSync {

    public static void sync(Context context) {
        loadSettings(context);
    }

    public static void loadSettings(Context context) {
        // Uses the default-host provider without authorization, so AuthInterceptor adds its token
        // headers but no Authorization header.
        RetrofitProvider.getInstance(context)
                .getRetrofit()
                .create(SettingsApi.class)
                .read()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(context) {
                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onSuccess(Object data) {
                        onSettingsLoaded((Result) data);
                    }

                    public void onSettingsLoaded(Result result) {
                        if (result.getCode() != 200 || result.getData() == null) {
                            return;
                        }
                        ReadSettingItem setting = (ReadSettingItem) result.getData();
                        ShowSettings.saveSettings(context, setting);
                    }
                });
    }
}
