/*
 * Stand-in for UMeng push (com.umeng.umsdk:push), which the registry does not serve. No push
 * service is reached: it records that the app started push and the aliases bound to this device,
 * and keeps the app's notification-click handler, whose handleMessage a tapped message reaches.
 */
package com.umeng.message;

import android.content.Context;

import com.umeng.message.api.UPushSettingCallback;

import java.util.HashMap;
import java.util.Map;

public class PushAgent {
    private static PushAgent instance;

    public boolean started;
    /**
     * Alias type to alias.
     */
    public final Map<String, String> aliases = new HashMap<>();
    public UmengNotificationClickHandler clickHandler = new UmengNotificationClickHandler();

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void onAppStart() {
        started = true;
    }

    /**
     * Binds the alias to this device, in place of any alias of the same type.
     */
    public void setAlias(String alias, String type, UTrack.ICallBack callback) {
        aliases.put(type, alias);
        if (callback != null) {
            // Always reports success with an empty message, whereas the UMeng SDK passes on the
            // push server's answer, which can be a failure.
            callback.onMessage(true, "");
        }
    }

    public void deleteAlias(String alias, String type, UTrack.ICallBack callback) {
        boolean removed = alias != null && alias.equals(aliases.get(type));
        if (removed) {
            aliases.remove(type);
        }
        if (callback != null) {
            callback.onMessage(removed, removed ? "" : "alias not bound");
        }
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        clickHandler = handler;
    }

    public UmengNotificationClickHandler getNotificationClickHandler() {
        return clickHandler;
    }

    /**
     * The real SDK switches the push service on for this device; the callback hears whether it took.
     */
    public void enable(UPushSettingCallback callback) {
        // Always calls onSuccess and never onFailure, whereas the UMeng SDK reports through
        // onFailure when switching push on or off fails; disable does the same.
        callback.onSuccess();
    }

    public void disable(UPushSettingCallback callback) {
        callback.onSuccess();
    }
}
