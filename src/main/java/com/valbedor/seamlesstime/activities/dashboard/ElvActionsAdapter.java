/*
 * Supplies an ExpandableListView with two levels of rows, built from a list of GroupParams that
 * each hold their own ChildParams list. Counts, items and row views are read from that list by
 * position on every call. Group and child rows inflate separate layouts.
 */
package com.valbedor.seamlesstime.activities.dashboard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valbedor.seamlesstime.R;

import java.util.ArrayList;

/**
 * Adapter of the dashboard's actions list: groups with an icon and a label, children with a label.
 */
public class ElvActionsAdapter extends BaseExpandableListAdapter {
    private final LayoutInflater inflater;
    /**
     * This is the caller's list itself, not a copy, so later changes to it show up in the next
     * counts and rows.
     */
    private final ArrayList<GroupParams> groupParamsList;

    public ElvActionsAdapter(Context context, ArrayList<GroupParams> newGroupParamsList) {
        inflater = LayoutInflater.from(context);
        groupParamsList = newGroupParamsList;
    }

    @Override
    public int getGroupCount() {
        return groupParamsList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // An out-of-range group position throws from ArrayList instead of giving zero.
        return groupParamsList.get(groupPosition).getChildrenList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupParamsList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groupParamsList.get(groupPosition).getChildrenList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // A child's id is only its position, so ids repeat across groups and are unique only
        // within one group.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Inflates only for a new row. A recycled row is reused and rebound below, so both the
        // icon and the text must be set every time, or the row would show the previous group's
        // values.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.activity_dashboard_elvactions_group, parent, false);
        }
        GroupParams groupParams = groupParamsList.get(groupPosition);
        ((ImageView) convertView.findViewById(R.id.imageView)).setImageResource(groupParams.getIconId());
        ((TextView) convertView.findViewById(R.id.textView)).setText(groupParams.getText());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.activity_dashboard_elvactions_child, parent, false);
        }
        ChildParams childParams = groupParamsList.get(groupPosition).getChildrenList().get(childPosition);
        ((TextView) convertView.findViewById(R.id.textView)).setText(childParams.getText());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets clicks on child rows reach the list's child click listener.
        return true;
    }
}
