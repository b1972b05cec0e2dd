/*
 * Holder pairing a chooser label with its launch intent, needed permissions, rationale text and
 * partial-grant flag.
 */
package com.selveno.webview.entity;

import android.content.Intent;

public class FileSelectIntent {

    public String name;

    public Intent intent;

    public String[] permissions;

    public String message;

    public boolean partSelect = false;
}
