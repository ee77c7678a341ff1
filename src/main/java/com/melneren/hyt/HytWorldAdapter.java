/*
 * Feeds an expandable list of string headers whose string children are looked up by header title.
 * Group rows show the title and an expander icon that depends on the child count and the expanded
 * state. Tapping a child in the second group opens GenesisActivity and in the fourth opens
 * AnimActivity, each with a one-based number taken from the child's position; children of the
 * other groups do nothing on tap.
 */
package com.melneren.hyt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

public class HytWorldAdapter extends BaseExpandableListAdapter {

    private static final String TAG = "HytWorldAdapter";

    private Activity activity;
    private List<String> hytWorldHeader; // header titles
    /**
     * Every header title must be a key here, or getChildrenCount and getChild fail on the missing
     * entry.
     */
    private HashMap<String, List<String>> hytWorldChild; // child data in format of header title, child title

    public HytWorldAdapter(Activity activity, List<String> hytWorldHeader,
                                              HashMap<String, List<String>> hytWorldChild) {
        this.activity = activity;
        this.hytWorldHeader = hytWorldHeader;
        this.hytWorldChild = hytWorldChild;
    }

    @Override
    public int getGroupCount() {
        return this.hytWorldHeader.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return this.hytWorldChild.get(this.hytWorldHeader.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.hytWorldHeader.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return this.hytWorldChild.get(this.hytWorldHeader.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are positions and repeat across groups; hasStableIds is false so they are not relied
        // on across data changes.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        String headerTitle = (String) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.activity.
                                            getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.list_row_world_grp, null);
        }
        // A clickable row view would take the touch itself; keeping it non-clickable leaves taps
        // to the list so it can expand and collapse the group.
        convertView.setClickable(false);
        TextView lblListHeader = (TextView) convertView.findViewById(R.id.lblListHeader);
        lblListHeader.setText(headerTitle);

        final ImageView imgExpander = (ImageView) convertView.findViewById(R.id.imageViewExpand);
        // Groups with no children hide the expander but keep its space (INVISIBLE, not GONE); the
        // others show an up arrow when expanded and a plus when collapsed.
        if(getChildrenCount(groupPosition) == 0) {
            imgExpander.setVisibility(View.INVISIBLE);
        } else {
            imgExpander.setVisibility(View.VISIBLE);
            imgExpander.setImageResource(isExpanded ? R.drawable.hyt_arrow_light_top : R.drawable.ico_plus_selector);
        }


        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        String childTitle = (String) getChild(groupPosition, childPosition);

        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.activity.
                                            getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.list_row_world_child, null);
        }

        TextView lblListChild = (TextView) convertView.findViewById(R.id.lblListItem);
        lblListChild.setText(childTitle);
        // A new listener is set on each bind, capturing the final positions, so a recycled row
        // always acts for its current child. Example: child 0 in group 1 opens act 1, and child 2
        // in group 3 opens animation 3.
        convertView.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("XXXXXXXX", "click : " + groupPosition + " - " + childPosition);
                    if (groupPosition == 1) {
                        openFragAct(childPosition+1);
                    } else if (groupPosition == 3 ) {
                        openFragTech(childPosition+1);
                    }
                }
            }
        );

        return convertView;
    }

    private void openFragAct(int numAct){
        // The number travels in the intent extras under the key "ACT".
        Intent intent = new Intent(activity, GenesisActivity.class);
        Log.d("openFragAct", "numAct : " + numAct);
        Bundle bundleAct = new Bundle();
        bundleAct.putInt("ACT", numAct);
        intent.putExtras(bundleAct);
        // clear the back stack above the target activity
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    private void openFragTech(int numTech) {
        // Same steps as openFragAct, but it targets AnimActivity and uses the key "ANIM".
        Intent intent = new Intent(activity, AnimActivity.class);
        Log.d("openFragTech", "numTech : " + numTech);
        Bundle bundleAct = new Bundle();
        bundleAct.putInt("ANIM", numTech);
        intent.putExtras(bundleAct);
        // clear the back stack above the target activity
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children report selectable here, unlike in HytStatAdapter; taps are still handled by the
        // row listener set in getChildView.
        return true;
    }
}
