/*
 * Read-only reader entry for an article: display name, avatar url and department.
 */
package com.selveno.bdarticles.entity;

/**
 * A reader of an article: name, avatar and department.
 */
public class UserRead {
    private String showName,headPic,department;

    public String getShowName() {
        return showName;
    }

    public String getHeadPic() {
        return headPic;
    }

    public String getDepartment() {
        return department;
    }
}
