// Stand-in for the Aliyun player SDK's player settings (the field the app sets).
package com.aliyun.player.nativeclass;

public class PlayerConfig {
    public String mReferrer;
}
