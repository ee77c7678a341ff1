/*
 * Backs a country picker whose rows show name, dial code and a check mark on the selected row. Two
 * list references are kept: the full list passed to the constructor, which the filter always
 * searches, and the list currently shown, which each filter result replaces. The selection is
 * stored as a position in the shown list plus copies of that country's name and phone. Because the
 * copies are made when the selection is set, they keep their values when a later filter changes
 * which country sits at that position.
 */
package com.melneren.hyt;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Country list with single selection and a filter on the country name. -1 means nothing is
 * selected; positions refer to the rows the filter last published.
 */
public class HytCountryAdapter extends BaseAdapter implements Filterable {

    private Activity activity;
    private LayoutInflater inflater;
    private List<HytCountries> hytCountriesItems;
    /**
     * Starts as the same list object as the shown list; filtering only reads it and builds new
     * lists, so it always holds every country.
     */
    private List<HytCountries> hytCountriesItemsBkp;
    private int countrySelectedPosition = -1;
    /**
     * Null until setCountrySelectedPosition is first called; after a clearing call it is "" rather
     * than null.
     */
    private String countrySelectedName;
    private String countrySelectedPhone;
    private HytCountryFilter filter;

    public HytCountryAdapter(Activity activity, List<HytCountries> hytCountriesItems) {
        this.activity = activity;
        this.hytCountriesItems = hytCountriesItems;
        this.hytCountriesItemsBkp = hytCountriesItems;
    }

    @Override
    public int getCount() {
        return hytCountriesItems.size();
    }

    @Override
    public HytCountries getItem(int location) {
        return hytCountriesItems.get(location);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (inflater == null)
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A recycled row is reused, and all three views are set on every call so a row never keeps
        // the previous country's text or check mark.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.list_row_country, null);

        HytCountries country = hytCountriesItems.get(position);
        ((TextView) convertView.findViewById(R.id.txtCountryName)).setText(country.getCountryName());
        ((TextView) convertView.findViewById(R.id.txtCountryPhone)).setText(country.getCountryPhone());
        ((ImageView) convertView.findViewById(R.id.imgCheck))
                .setVisibility(position == countrySelectedPosition ? View.VISIBLE : View.GONE);
        return convertView;
    }

    /**
     * A negative position clears the selection.
     */
    public void setCountrySelectedPosition(int position) {
        this.countrySelectedPosition = position;
        if (position >= 0) {
            // The position indexes the list currently shown, so it must be below getCount(); with
            // a filter showing [Sweden, Switzerland], position 1 selects Switzerland.
            HytCountries selected = hytCountriesItems.get(position);
            this.countrySelectedName = selected.getCountryName();
            this.countrySelectedPhone = selected.getCountryPhone();
        } else {
            this.countrySelectedName = "";
            this.countrySelectedPhone = "";
        }
    }

    public String getCountrySelectedName() {
        return countrySelectedName;
    }

    public String getCountrySelectedPhone() {
        return countrySelectedPhone;
    }

    @Override
    public Filter getFilter() {
        // One filter is created and reused for every call.
        if (filter == null) {
            filter = new HytCountryFilter();
        }
        return filter;
    }

    /**
     * Keeps the countries whose name contains the text, in any case; an empty text keeps all.
     */
    public class HytCountryFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // An empty or null text hands back the full list object itself instead of a copy.
            List<HytCountries> filtered = hytCountriesItemsBkp;
            if (constraint != null && constraint.length() != 0) {
                // Both sides are upper-cased the same way, so the match ignores case; with "ger"
                // the list keeps Algeria, Germany, Niger and Nigeria, since each name contains
                // GER.
                String wanted = constraint.toString().toUpperCase();
                filtered = new ArrayList<>();
                for (HytCountries c : hytCountriesItemsBkp) {
                    if (c.getCountryName().toUpperCase().contains(wanted)) {
                        filtered.add(c);
                    }
                }
            }
            FilterResults results = new FilterResults();
            results.values = filtered;
            results.count = filtered.size();
            return results;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The shown list is swapped for the result and the view refreshed; the selected
            // position is not moved to follow its country.
            hytCountriesItems = (List<HytCountries>) results.values;
            notifyDataSetChanged();
        }
    }
}
