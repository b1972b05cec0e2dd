/*
 * Holds department data read from the server, exposed only through getters.
 */
package com.selveno.bdconference.entity;

/**
 * A department: userNum people in it and its sub-departments, hasChildren when it has any.
 */
public class OrgItem {
    private String id;
    private String name;
    private String pic;
    /**
     * ConferenceMemberSelectItem copies this number in as its count.
     */
    private int userNum;
    private boolean hasChildren;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }

    public int getUserNum() {
        return userNum;
    }

    public boolean isHasChildren() {
        return hasChildren;
    }
}
