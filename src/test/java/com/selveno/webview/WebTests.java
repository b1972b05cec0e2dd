package com.selveno.webview;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.util.function.BooleanSupplier;

import app.network.NetConfig;
import backend.BackendServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * What the web tests share: the backend stand-in, a web screen on a page, waiting for answers.
 */
public final class WebTests {

    private WebTests() {
    }

    public static BackendServer backend() throws Exception {
        BackendServer backend = BackendServer.start();
        NetConfig.getInstance().setHost(backend.getHost());
        return backend;
    }

    public static String page(String path) {
        return "https://" + System.getProperty("backend.host") + path;
    }

    public static WebHostActivity open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebHostActivity.class).putExtra("url", url);
        return Robolectric.buildActivity(WebHostActivity.class, intent).setup().get();
    }

    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
