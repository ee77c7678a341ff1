/*
 * Shows store rows (name, address, city and country, phone, distance) and narrows them with a text
 * filter. Two list fields share the work: hytStoreItemsBkp keeps the full list given to the
 * constructor, while hytStoreItems is what the rows read. HytStoreFilter builds its match from the
 * full list, swaps hytStoreItems when results are published, then asks the list to redraw.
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
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class HytStoreAdapter extends BaseAdapter implements Filterable{

    private Activity activity;
    private LayoutInflater inflater;
    /**
     * Both fields start as the same list; only the filter reassigns hytStoreItems, so
     * hytStoreItemsBkp stays the unfiltered source.
     */
    private List<HytStore> hytStoreItems;
    private List<HytStore> hytStoreItemsBkp;
    private HytStoreFilter filter;

    public HytStoreAdapter(Activity activity, List<HytStore> hytStoreItems) {
        this.activity = activity;
        this.hytStoreItems = hytStoreItems;
        this.hytStoreItemsBkp = hytStoreItems;
    }

    @Override
    public int getCount() {
        return hytStoreItems.size();
    }

    @Override
    public Object getItem(int location) {
        return hytStoreItems.get(location);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The inflater is fetched once, on the first row drawn, then reused; rows are inflated
        // only when no recycled view is offered.
        if (inflater == null)
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null)
            convertView = inflater.inflate(R.layout.list_row_store, null);

        TextView storeName = (TextView) convertView.findViewById(R.id.tvStoreName);
        TextView storeAddress = (TextView) convertView.findViewById(R.id.tvStoreAddress);
        TextView storeCityCountry = (TextView) convertView.findViewById(R.id.tvStoreCityCountry);
        TextView storePhone = (TextView) convertView.findViewById(R.id.tvStorePhone);
        TextView storeDistance = (TextView) convertView.findViewById(R.id.tvStoreDistance);

        HytStore objStore = hytStoreItems.get(position);

        storeName.setText(objStore.getStoreName());
        storeAddress.setText(objStore.getStoreAddress());
        storeCityCountry.setText(String.format("%s, %s",
                objStore.getStoreCity(),objStore.getStoreCountry()));
        storePhone.setText(objStore.getStorePhone());
        storeDistance.setText(objStore.getStoreDistanceKm());

        return convertView;
    }

    @Override
    public Filter getFilter() {
        // Created lazily and kept, so repeated calls return the same filter.
        if (filter == null){
            filter = new HytStoreFilter();
        }
        return filter;
    }

    public class HytStoreFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Start from the full list each time, so a new constraint filters all stores and not
            // just the previous result. This runs on a worker thread: the list shown changes only
            // in publishResults.
            List<HytStore> allStores = hytStoreItemsBkp;
            FilterResults results=new FilterResults();
            // A null or empty constraint restores the full list.
            if (constraint != null && constraint.length() != 0) {
                ArrayList<HytStore> filteredStore = new ArrayList<HytStore>();
                for (HytStore c : allStores) {
                    // Case-insensitive substring match on name, then country, then city; the
                    // else-if chain adds a store only once even when several fields match.
                    // Example: "par" keeps a store whose city is Paris.
                    if (c.getStoreName().toUpperCase().contains(constraint.toString().toUpperCase())) {
                        filteredStore.add(c);
                    } else if (c.getStoreCountry().toUpperCase().
                                          contains(constraint.toString().toUpperCase())) {
                        filteredStore.add(c);
                    } else if (c.getStoreCity().toUpperCase().
                                          contains(constraint.toString().toUpperCase())) {
                        filteredStore.add(c);
                    }
                }
                results.values = filteredStore;
                results.count = filteredStore.size();
            }
            else {
                results.values = allStores;
                results.count = allStores.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence arg0, FilterResults results) {
            // Runs on the UI thread: the list the rows read is replaced here, then
            // notifyDataSetChanged makes the list redraw from it.
            hytStoreItems = (ArrayList<HytStore>) results.values;
            notifyDataSetChanged();
        }

    }

}
