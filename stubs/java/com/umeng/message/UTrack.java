/*
 * Stand-in for UMeng push's UTrack (com.umeng.umsdk:push), which the registry does not serve:
 * the callback of alias calls.
 */
package com.umeng.message;

public class UTrack {

    public interface ICallBack {
        void onMessage(boolean success, String message);
    }
}
