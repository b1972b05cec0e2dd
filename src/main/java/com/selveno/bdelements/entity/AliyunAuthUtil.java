/*
 * Signs a URI path: it sets an expiry of now plus 1800 seconds, MD5-hashes uri-expiry-0-0-key, and
 * returns expiry-0-0-hexdigest as the token.
 */
package com.selveno.bdelements.entity;

import okio.ByteString;

public class AliyunAuthUtil {
    private final String key;
    private long timestamp;

    public AliyunAuthUtil(String key) {
        this.key = key;
    }

    public String getAuth(String uri){
        timestamp = System.currentTimeMillis()/1000+1800;
        String rstr = uri+"-"+timestamp +"-0-0-"+key;
        String authkey = timestamp + "-0-0-"+ ByteString.encodeUtf8(rstr).md5().hex();
        return authkey;
    }
}
