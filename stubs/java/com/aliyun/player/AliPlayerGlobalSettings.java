// Stand-in for the Aliyun player SDK's global settings: the value is only kept.
package com.aliyun.player;

public class AliPlayerGlobalSettings {
    public static boolean useHttp2 = true;

    public static void setUseHttp2(boolean use) {
        useHttp2 = use;
    }
}
