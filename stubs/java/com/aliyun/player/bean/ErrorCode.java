// Stand-in for the Aliyun player SDK's error codes (the ones the app and the stand-in use).
package com.aliyun.player.bean;

public enum ErrorCode {
    ERROR_NETWORK_HTTP_403,
    ERROR_NETWORK_HTTP_404,
    ERROR_LOADING_TIMEOUT
}
