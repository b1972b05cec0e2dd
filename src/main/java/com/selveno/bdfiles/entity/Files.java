/*
 * Plain holder for one file record, with only getters. Nothing in the class sets the fields, so
 * they are filled from outside it. Any field that is never filled reads as null, or as 0 for
 * status and the image size.
 */
package com.selveno.bdfiles.entity;

/**
 * An uploaded file as the server describes it: its id and divcol, its address (url; cdn and local
 * copies), the original address (oldUrl) once a video is processed (status 2), a video's cover
 * and description, and an image's size.
 */
public class Files {
    private String id;
    private String divcol;
    private String url;
    private String cdn;
    private String local;
    private String oldUrl;
    private int status;
    private String mcover;
    private String videoMsg;
    /**
     * imgWidth and imgHeight read 0 when the record carries no size, so any ratio computed from
     * them must allow for a zero divisor.
     */
    private int imgWidth;
    private int imgHeight;

    public String getId() {
        return id;
    }

    public String getDivcol() {
        return divcol;
    }

    public String getUrl() {
        return url;
    }

    public String getCdn() {
        return cdn;
    }

    public String getLocal() {
        return local;
    }

    public String getOldUrl() {
        return oldUrl;
    }

    public int getStatus() {
        return status;
    }

    public String getMcover() {
        return mcover;
    }

    public String getVideoMsg() {
        return videoMsg;
    }

    public int getImgWidth() {
        return imgWidth;
    }

    public int getImgHeight() {
        return imgHeight;
    }
}
