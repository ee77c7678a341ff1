/*
 * Builds a two-level list from string resources: four header titles, each mapped to a list of
 * child titles, which it hands to HytWorldAdapter for an ExpandableListView. The brand and team
 * headers share one empty child list, and a click on either one starts a separate activity instead
 * of expanding. The other two headers expand normally through the list's default group click
 * handling. Header positions come from the order in which headers are added, and the click
 * listener depends on that order.
 */
package com.melneren.hyt;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WorldActivityFragment extends Fragment {

    private ExpandableListView elvHytWorld;
    /**
     * Group titles in display order; the index of each entry is the group position used by the
     * click listener.
     */
    private ArrayList<String> hytWorldHeader;
    /**
     * Child lists keyed by header text, so two headers with identical text would share one map
     * entry and the later put would win.
     */
    private HashMap<String, List<String>> hytWorldChild;


    public WorldActivityFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_world, container, false);


        hytWorldHeader = new ArrayList<String>();
        // Stays empty and is mapped to both the brand header and the team header.
        ArrayList<String> hytWorldChildItems = new ArrayList<>();
        hytWorldChild = new HashMap<String, List<String>>();

        // Add parent elements
        hytWorldHeader.add(v.getResources().getText(R.string.the_brand).toString());
        // get(0) returns the header added just above, so each put must follow its own add.
        hytWorldChild.put(hytWorldHeader.get(0), hytWorldChildItems); // Header, Child data

        ArrayList<String> hytWorldChildItemsGenesis = new ArrayList<>();
        hytWorldHeader.add(v.getResources().getText(R.string.genesis).toString());
        hytWorldChildItemsGenesis.add(v.getResources().getText(R.string.genesis_act_1).toString());
        hytWorldChildItemsGenesis.add(v.getResources().getText(R.string.genesis_act_2).toString());
        hytWorldChildItemsGenesis.add(v.getResources().getText(R.string.genesis_act_3).toString());
        hytWorldChildItemsGenesis.add(v.getResources().getText(R.string.genesis_act_4).toString());
        hytWorldChildItemsGenesis.add(v.getResources().getText(R.string.genesis_act_5).toString());
        hytWorldChildItemsGenesis.add(v.getResources().getText(R.string.genesis_act_6).toString());
        hytWorldChildItemsGenesis.add(v.getResources().getText(R.string.genesis_act_7).toString());
        hytWorldChild.put(hytWorldHeader.get(1), hytWorldChildItemsGenesis); // Header, Child data

        hytWorldHeader.add(v.getResources().getText(R.string.people_behind).toString());
        // Same empty list object as the brand header, so both groups show no children.
        hytWorldChild.put(hytWorldHeader.get(2), hytWorldChildItems); // Header, Child data

        ArrayList<String> hytTechChildItems = new ArrayList<>();
        hytWorldHeader.add(v.getResources().getText(R.string.hyt_technology).toString());
        hytTechChildItems.add(v.getResources().getText(R.string.h0_technology).toString());
        hytTechChildItems.add(v.getResources().getText(R.string.h1_technology).toString());
        hytTechChildItems.add(v.getResources().getText(R.string.h2_technology).toString());
        hytTechChildItems.add(v.getResources().getText(R.string.h3_technology).toString());
        hytTechChildItems.add(v.getResources().getText(R.string.h4_technology).toString());
        hytTechChildItems.add(v.getResources().getText(R.string.skull_technology).toString());
        // The map now holds four headers: two with empty lists, Genesis with seven children and
        // technology with six.
        hytWorldChild.put(hytWorldHeader.get(3), hytTechChildItems); // Header, Child data


        // Display ExpandableListView with Header and Child from hytWorldHeader and hytWorldChild
        elvHytWorld = (ExpandableListView) v.findViewById(R.id.expListViewHytWorld);
        HytWorldAdapter hytWorldAdapter = new HytWorldAdapter(getActivity(), hytWorldHeader, hytWorldChild);
        elvHytWorld.setAdapter(hytWorldAdapter);

        elvHytWorld.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

                // Positions 0 and 2 are the brand and team headers only because of the add order
                // above; reordering the headers means changing these checks.
                if (groupPosition == 0) {
                    openFragTheBrand();
                    // Returning true consumes the click, so these groups never expand.
                    return true;
                } else if (groupPosition == 2) {
                    openFragTeam();
                    return true;
                } else {
                    // Returning false lets the list expand or collapse Genesis and technology as
                    // usual.
                    return false;
                }

            }
        });

        return v;
    }


    private void openFragTheBrand() {
        Intent intent = new Intent(getActivity(), WorldBrand2Activity.class);
        // With CLEAR_TOP, if the brand activity is already in the task, the activities above it
        // are cleared and that instance is brought to the front.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        getActivity().startActivity(intent);
    }


    private void openFragTeam() {
        Intent intent = new Intent(getActivity(), TeamActivity.class);
        // Same CLEAR_TOP behaviour as the brand screen, for the team activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        getActivity().startActivity(intent);
    }
}
