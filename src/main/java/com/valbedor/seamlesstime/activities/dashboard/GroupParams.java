package com.valbedor.seamlesstime.activities.dashboard;

import java.util.ArrayList;

/**
 * Params stored in GroupItem
 */
public class GroupParams extends ItemParams {

    /**
     * dash list of child items
     */
    private ArrayList<ChildParams> childrenList;

    /**
     * @param newIconId root group  image resource id
     * @param newText text for group label
     * @param newGroupClickListener group click listener
     * @param newChildrenList list of child items
     */
    public GroupParams(int newIconId, String newText, Runnable newGroupClickListener , ArrayList<ChildParams> newChildrenList) {
        super(newText, newIconId,newGroupClickListener);

        // The given list is stored as is, so the caller's later changes to it show up in this
        // group.
        childrenList = newChildrenList;
    }

    /**
     * @param newIconId root group  image resource id
     * @param newText text for group label
     * @param newGroupClickListener group click listener
     */
    public GroupParams(int newIconId, String newText, Runnable newGroupClickListener) {
        super(newText, newIconId,newGroupClickListener);

        // Groups built without children get an empty list, so child lookups never see null for
        // them.
        childrenList = new ArrayList <ChildParams>();
    }

    /**
     * @param newIconId root group  image resource id
     * @param newText text for group label
     */
    public GroupParams(int newIconId, String newText) {
        super(newText, newIconId);

        childrenList = new ArrayList <ChildParams>();
    }

    /**
     * @return list of child items
     */
    public ArrayList <ChildParams> getChildrenList() {
        // Returns the stored list itself; changing it changes the group's children.
        return childrenList;
    }
}
