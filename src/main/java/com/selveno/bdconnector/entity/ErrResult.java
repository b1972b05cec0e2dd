/*
 * Read-only error body with one field, which stays null until the object is filled from outside
 * this class.
 */
package com.selveno.bdconnector.entity;

/**
 * Body of an HTTP error answer; its message is shown to the user.
 */
public class ErrResult {
    private String message;

    public String getMessage() {
        return message;
    }
}
