/*
 * Generic read-only envelope: callers such as SearchWordsFragment2.loadHotWords test getCode()
 * against 200 and getData() against null before using the payload.
 */
package com.selveno.bdconnector.entity;

/**
 * The server's answer to every API call: a code (200 is success; 401, 413 and 429 are read by
 * BaseObserver), a message, and the data.
 */
public class Result<T> {
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
