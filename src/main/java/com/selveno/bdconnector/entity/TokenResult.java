/*
 * Read-only pair of strings with no setters, so both getters return null until the object is
 * filled from outside.
 */
package com.selveno.bdconnector.entity;

/**
 * A new token pair from the token refresh.
 */
public class TokenResult {
    private String token;
    private String refreshToken;

    public String getToken() {
        return token;
    }

    public String getRefreshToken() {
        return refreshToken;
    }
}
