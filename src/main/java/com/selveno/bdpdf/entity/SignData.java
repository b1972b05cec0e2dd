/*
 * Read-only holder whose getter supplies the saved signature image path.
 */
package com.selveno.bdpdf.entity;

/**
 * The user's saved signature: the URL of its image.
 */
public class SignData {
    private String id;
    private String sign;

    public String getSign() {
        return sign;
    }
}
