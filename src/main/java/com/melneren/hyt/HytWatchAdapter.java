/*
 * Lists watches by model and serial and tracks one selected row, marked with a check icon. Setting
 * the selection also copies that watch's model and serial, so callers can read them from the
 * adapter without going back to the list.
 */
package com.melneren.hyt;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class HytWatchAdapter extends BaseAdapter {

    private Activity activity;
    private LayoutInflater inflater;
    private List<HytWatch> hytWatchItems;
    /**
     * -1 means no row is selected; the model and serial fields stay null until
     * setWatchSelectedPosition is first called.
     */
    private int watchSelectedPosition = -1;
    private String watchSelectedModel;
    private String watchSelectedSerial;

    public HytWatchAdapter(Activity activity, List<HytWatch> hytWatchItems) {
        this.activity = activity;
        this.hytWatchItems = hytWatchItems;
    }

    @Override
    public int getCount() {
        return hytWatchItems.size();
    }

    @Override
    public Object getItem(int location) {
        return hytWatchItems.get(location);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (inflater == null)
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null)
            convertView = inflater.inflate(R.layout.list_row_watches, null);

        TextView modelName = (TextView) convertView.findViewById(R.id.txtModelName);
        TextView serialNumber = (TextView) convertView.findViewById(R.id.txtSerialNumber);
        ImageView img_check = (ImageView) convertView.findViewById(R.id.imgCheck);

        // getting watch data for the row
        HytWatch currentWatch = hytWatchItems.get(position);
        // The check is set or cleared on every bind, so a recycled row never keeps the mark of
        // another position.
        if (position == watchSelectedPosition) {
            img_check.setVisibility(View.VISIBLE);
        } else {
            img_check.setVisibility(View.GONE);
        }

        modelName.setText(currentWatch.getModel());
        serialNumber.setText(currentWatch.getSerial());

        return convertView;
    }

    public int getWatchSelectedPosition() {
        return watchSelectedPosition;
    }

    /**
     * Only stores the position, so rows already drawn show the new check once they are bound
     * again. A position of zero or more must lie inside the list; a negative one clears the
     * selection and sets model and serial to empty strings.
     */
    public void setWatchSelectedPosition(int position) {
        this.watchSelectedPosition = position;
        if (position >= 0) {
            HytWatch tmp = hytWatchItems.get(position);
            this.watchSelectedModel = tmp.getModel();
            this.watchSelectedSerial = tmp.getSerial();
        } else {
            this.watchSelectedModel = "";
            this.watchSelectedSerial = "";
        }
    }

    public String getWatchSelectedModel() {
        return watchSelectedModel;
    }

    public String getWatchSelectedSerial() {
        return watchSelectedSerial;
    }
}
