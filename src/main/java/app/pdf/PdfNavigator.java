/*
 * Lazily created singleton whose init installs a NotificationBridge listener that routes bridge
 * events to PDF screens. A show event opens SignActivity with the module, companyId, artId and
 * default-sign flag. An open event opens PdfActivity with the URL.
 */
package app.pdf;

import android.content.Context;

import app.navigation.NotificationBridge;

import com.selveno.bdpdf.activity.PdfActivity;
import com.selveno.bdpdf.activity.SignActivity;

public class PdfNavigator {

    public static volatile PdfNavigator instance;

    /**
     * Double-checked locking; the volatile field makes the fully constructed instance visible to
     * other threads.
     */
    public static PdfNavigator getInstance() {
        if (instance == null) {
            synchronized (PdfNavigator.class) {
                if (instance == null) {
                    instance = new PdfNavigator();
                }
            }
        }
        return instance;
    }

    public void init() {
        registerRoutes();
    }

    public final void registerRoutes() {
        NotificationBridge.getInstance().setListener(new NotificationBridge.NotificationListener() {
            @Override
            public void onNotificationShow(Context context, String module, String companyId, int artId, boolean useDefaultSign) {
                SignActivity.start(context, module, companyId, artId, useDefaultSign);
            }

            @Override
            public void onNotificationOpen(Context context, String url) {
                PdfActivity.start(context, url);
            }
        });
    }
}
