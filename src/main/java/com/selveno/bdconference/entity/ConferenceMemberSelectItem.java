/*
 * A node for the people pickers, working in two roles. Single rows are built from OrgItem or
 * UserItem. A root item, made with the empty constructor, holds the loaded department tree and a
 * map from department id to its loaded people. setOrgs and setUsers attach newly loaded lists
 * under a department found with the recursive find. getShowList and getChildren read back a
 * department's page and everyone loaded under it. These lookups assume they are called on the
 * root, since departmentUsers is only filled on the item whose setUsers is called.
 */
package com.selveno.bdconference.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A row of the people pickers: a department (type 0, count people) or a person (type 1, count 1).
 * A department keeps the sub-departments and people loaded under it; the root item of a picker
 * keeps the whole loaded tree.
 */
public class ConferenceMemberSelectItem {
    private String id;
    private String name;
    private String pic;
    private int type;
    /**
     * For a department this is the userNum from OrgItem; for a person it is always 1.
     */
    private int count;
    private String depId;
    private String depName;
    private boolean hasChildren;
    private boolean selected;
    private boolean self;
    /**
     * Every row starts as cancelable; only setCancelable turns it off.
     */
    private boolean cancelable = true;
    /**
     * Null until loaded.
     */
    private List<ConferenceMemberSelectItem> orgs;
    private List<ConferenceMemberSelectItem> users;
    /**
     * Root only: the people loaded for each department id, also of departments not in the tree.
     */
    private final Map<String, List<ConferenceMemberSelectItem>> departmentUsers = new HashMap<>();

    public ConferenceMemberSelectItem() {
    }

    public ConferenceMemberSelectItem(OrgItem org) {
        id = org.getId();
        name = org.getName();
        pic = org.getPic();
        type = 0;
        count = org.getUserNum();
        // No people or sub-departments are attached here; they arrive later through setOrgs and
        // setUsers on the root.
        hasChildren = org.isHasChildren();
    }

    public ConferenceMemberSelectItem(UserItem user) {
        id = user.getId();
        name = user.getName();
        pic = user.getPic();
        type = 1;
        count = 1;
        depId = user.getDepartmentId();
        depName = user.getDepName();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPic() {
        return pic;
    }

    public int getType() {
        return type;
    }

    public int getCount() {
        return count;
    }

    public String getDepId() {
        return depId;
    }

    public String getDepName() {
        return depName;
    }

    public boolean isHasChildren() {
        return hasChildren;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelf() {
        return self;
    }

    public void setSelf(boolean self) {
        this.self = self;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public List<ConferenceMemberSelectItem> getOrgs() {
        return orgs;
    }

    public List<ConferenceMemberSelectItem> getUsers() {
        return users;
    }

    /**
     * The department with this id in the loaded tree under this item, this item when the id is
     * null, or null.
     */
    public ConferenceMemberSelectItem find(String departmentId) {
        // A null id always means this item, which makes null the root's own key.
        if (departmentId == null) return this;
        if (departmentId.equals(id)) return this;
        if (orgs != null) {
            for (ConferenceMemberSelectItem org : orgs) {
                // The search is depth-first through loaded sub-departments only, and the first
                // match wins; a department whose orgs are still null is not searched below.
                ConferenceMemberSelectItem found = org.find(departmentId);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * The sub-departments of parentId, or the top departments when it is null.
     */
    public void setOrgs(List<ConferenceMemberSelectItem> list, String parentId) {
        ConferenceMemberSelectItem parent = find(parentId);
        // When the parent is not in the loaded tree, the list is dropped without any signal.
        if (parent != null) {
            parent.orgs = list;
        }
    }

    public void setUsers(List<ConferenceMemberSelectItem> list, String departmentId) {
        ConferenceMemberSelectItem department = find(departmentId);
        if (department != null) {
            department.users = list;
        }
        // The people are stored in the map even when find failed, so getShowList can still list
        // them for a department that is not in the tree.
        departmentUsers.put(departmentId, list);
    }

    /**
     * What a department's page lists: its sub-departments, then its people; empty before loading.
     */
    public List<ConferenceMemberSelectItem> getShowList(String departmentId) {
        List<ConferenceMemberSelectItem> list = new ArrayList<>();
        // Sub-departments come from the tree, while people come from this item's map, so a
        // department found in the tree but missing from the map shows only its sub-departments.
        ConferenceMemberSelectItem department = find(departmentId);
        if (department != null && department.orgs != null) {
            list.addAll(department.orgs);
        }
        List<ConferenceMemberSelectItem> people = departmentUsers.get(departmentId);
        if (people != null) {
            list.addAll(people);
        }
        return list;
    }

    /**
     * The ids of the people loaded in a department and its loaded sub-departments.
     */
    public Set<String> getChildren(String departmentId) {
        // The result is a set, so a person loaded under two departments counts once: department A
        // with p1 and p2 and a sub-department B with p2 and p3 gives {p1, p2, p3}.
        Set<String> ids = new HashSet<>();
        List<ConferenceMemberSelectItem> people = departmentUsers.get(departmentId);
        if (people != null) {
            for (ConferenceMemberSelectItem person : people) {
                ids.add(person.getId());
            }
        }
        ConferenceMemberSelectItem department = find(departmentId);
        if (department != null && department.orgs != null) {
            for (ConferenceMemberSelectItem org : department.orgs) {
                // The recursion goes through this item again, so each sub-department's people are
                // looked up in the same root map and its sub-departments in the same tree.
                ids.addAll(getChildren(org.getId()));
            }
        }
        return ids;
    }
}
