/*
 * Holds staff data read through getters only.
 */
package com.selveno.bdconference.entity;

/**
 * A member of staff and the department they belong to.
 */
public class UserItem {
    private String id;
    private String name;
    private String pic;
    /**
     * ConferenceMemberSelectItem keeps this as the depId of a person row.
     */
    private String departmentId;
    private String depName;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }

    public String getDepartmentId() {
        return departmentId;
    }

    public String getDepName() {
        return depName;
    }
}
