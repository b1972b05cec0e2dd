/*
 * Exposes two native functions from the bdlivelib library, which is loaded when the class
 * initializes.
 */
package com.selveno.bdlive.util;

public abstract class SignUtil {
    static {
        System.loadLibrary("bdlivelib");
    }
    public static native String sign(String url);
    public static native String getString(int i);
}
