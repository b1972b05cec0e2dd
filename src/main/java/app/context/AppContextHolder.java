/*
 * Holds a single Context in a public static field that setAppContext assigns and any code can read
 * directly.
 */
package app.context;

import android.content.Context;

public abstract class AppContextHolder {
    
    public static Context appContext;
    
    public static void setAppContext(Context ctx) {
        appContext = ctx;
    }
}
