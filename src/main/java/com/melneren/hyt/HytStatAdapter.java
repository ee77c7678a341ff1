/*
 * Feeds an expandable list whose groups are header titles and whose children are HytStat rows
 * looked up in a map by that title. Each child row shows the item name, its watch count with a
 * singular or plural word, and the percentage colored by its sign. Tapping a row that has at least
 * one watch opens a dialog listing the model and serial of each of those watches.
 */
package com.melneren.hyt;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

public class HytStatAdapter extends BaseExpandableListAdapter {

    private static final String TAG = "HytStatAdapter";

    /**
     * context builds the dialog's list adapter; activity inflates rows and owns the dialog, which
     * needs an activity window to show.
     */
    private Context context;
    private Activity activity;
    private List<String> hytStatHeader; // header titles
    /**
     * Every header title must be a key here, or getChildrenCount and getChild fail on the missing
     * entry.
     */
    private HashMap<String, List<HytStat>> hytStatChild; // child data keyed by header title

    public HytStatAdapter(Context context, Activity activity, List<String> hytStatHeader,
                                                                        HashMap<String, List<HytStat>> hytStatChild) {
        this.activity = activity;
        this.context = context;
        this.hytStatHeader = hytStatHeader;
        this.hytStatChild = hytStatChild;
    }

    @Override
    public int getGroupCount() {
        return this.hytStatHeader.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return this.hytStatChild.get(this.hytStatHeader.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.hytStatHeader.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return this.hytStatChild.get(this.hytStatHeader.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Ids are plain positions, so a child id repeats across groups; hasStableIds returns false so
     * they are not relied on across data changes.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        String headerTitle = (String) getGroup(groupPosition);
        // Inflates a row only when no recycled view is offered; a reused view is just rebound with
        // the new title.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.activity.
                                            getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.list_row_stat_grp, null);
        }

        TextView lblListHeader = (TextView) convertView.findViewById(R.id.lblListHeader);
        lblListHeader.setText(headerTitle);

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        // Final so the click listener built below can read it when the row is tapped.
        final HytStat childStat = (HytStat) getChild(groupPosition, childPosition);

        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.activity.
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.list_row_stat_child, null);
        }

        TextView txtListChild = (TextView) convertView.findViewById(R.id.lblListItem);
        TextView txtNbOfWatch = (TextView) convertView.findViewById(R.id.txtNbOfWatch);
        TextView txtWatch = (TextView) convertView.findViewById(R.id.txtWatch);
        TextView txtPctLastYear = (TextView) convertView.findViewById(R.id.txtPctLastYear);
        ImageButton btnStatDetail = (ImageButton) convertView.findViewById(R.id.btnStatDetail);

        txtListChild.setText(childStat.getItemName());

        int nbOfWatch = childStat.getNbOfWatch();
        txtNbOfWatch.setText(String.valueOf(nbOfWatch));

        String wordWatch;
        // Counts of 0 and 1 both take the singular word; a count of 3, for example, takes the
        // plural.
        if( nbOfWatch < 2 ) {
            wordWatch = convertView.getResources().getText(R.string.watch).toString();
        } else {
            wordWatch = convertView.getResources().getText(R.string.watches).toString();
        }

        // The detail button and the click listener are only set up when there is at least one
        // watch to list.
        if (nbOfWatch > 0) {
            btnStatDetail.setVisibility(View.VISIBLE);
            convertView.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d("TEST CHILD", "Clicked " + childStat.getItemName());
                    // A new dialog is built on every tap, from the list childStat holds at that
                    // moment.
                    final Dialog dialog = new Dialog(activity);//pass main activity  
                    final LayoutInflater inflater = (LayoutInflater) activity.
                                                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    final View dialogView = inflater.inflate(R.layout.dialog_stat_detail, null, false);
                    // The title feature must be requested before setContentView, as Android
                    // requires.
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(dialogView);
                    ListView lv = (ListView)dialog.findViewById(R.id.listStatDetail);
                    final List<HytWatch> listWatch = childStat.getListWatch();
                    // ArrayAdapter's own getView binds each watch's toString to text1; the
                    // override then replaces text1 with the model and fills text2 with the
                    // serial-number label followed by the serial.
                    final ArrayAdapter<HytWatch> statDetailAdapter =
                            new ArrayAdapter<HytWatch>(context,
                                android.R.layout.simple_list_item_2,
                                    android.R.id.text1, listWatch) {

                        @Override
                        public View getView(int position, View convertView, ViewGroup parent) {

                            // Must always return just a View.
                            View view =  super.getView(position, convertView, parent);

                            TextView text1 = (TextView) view.findViewById(android.R.id.text1);
                            TextView text2 = (TextView) view.findViewById(android.R.id.text2);
                            text1.setText(listWatch.get(position).getModel());
                            text2.setText(String.format("%s %s",
                                          view.getResources().getText(R.string.serial_number).toString(),
                                          listWatch.get(position).getSerial()));
                            return view;
                        }
                    };

                    lv.setAdapter(statDetailAdapter);

                    Button btnClose = (Button) dialog.findViewById(R.id.btnStatDetailClose);
                    btnClose.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    // The back key also closes the dialog, not only the close button.
                    dialog.setCancelable(true);
                    dialog.show();
                }
                }
            );
        } else {
            btnStatDetail.setVisibility(View.INVISIBLE);
            // A recycled row may still carry the listener of a row with watches.
            convertView.setOnClickListener(null);
        }
        txtWatch.setText(wordWatch);
        // pctLastYear must be non-empty, since its first character picks the color: "+12" shows as
        // "+12%" in green, "-3" as "-3%" in red, anything else in white.
        txtPctLastYear.setText(childStat.getPctLastYear() + "%");
        switch(childStat.getPctLastYear().substring(0,1)) {
            case "+":
                txtPctLastYear.setTextColor(Color.GREEN);
                break;
            case "-":
                txtPctLastYear.setTextColor(Color.RED);
                break;
            default:
                txtPctLastYear.setTextColor(Color.WHITE);
                break;
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are not selectable, so the list's own child-click handling is off and taps go
        // to the row listener set in getChildView.
        return false;
    }
}
