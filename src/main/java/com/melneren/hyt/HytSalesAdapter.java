/*
 * Supplies sale rows to a list widget: each row shows the watch image through the shared Volley
 * image loader, the model, a serial line and the formatted sale date. The serial line joins the
 * serial_number string resource, a space and the serial, so a null serial prints as the word null.
 * Tapping the image starts SalesDetailActivity with the sale's fields, including the already
 * formatted date, in a Bundle. Rows are recycled, so each getView call resets every text, the
 * image and the listener.
 */
package com.melneren.hyt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class HytSalesAdapter extends BaseAdapter {
    private static final String TAG = "HytSalesAdapter";

    private Activity activity;
    private LayoutInflater inflater;
    private List<HytSales> hytSalesItems;
    /**
     * Taken from the AppController singleton at construction; getView fetches it again if it is
     * still null.
     */
    ImageLoader imageLoader = AppController.getInstance().getImageLoader();

    public HytSalesAdapter(Activity activity, List<HytSales> hytSalesItems) {
        this.activity = activity;
        this.hytSalesItems = hytSalesItems;
    }

    @Override
    public int getCount() {
        return hytSalesItems.size();
    }

    @Override
    public Object getItem(int position) {
        return hytSalesItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null)
            convertView = inflater.inflate(R.layout.list_row_sale, null);

        if (imageLoader == null)
            imageLoader = AppController.getInstance().getImageLoader();
        NetworkImageView thumbNail = (NetworkImageView) convertView
                .findViewById(R.id.imageViewSalesImg);
        TextView salesModel = (TextView) convertView.findViewById(R.id.textViewSalesModel);
        TextView salesSerial = (TextView) convertView.findViewById(R.id.textViewSalesSerial);
        TextView salesDate = (TextView) convertView.findViewById(R.id.textViewSalesDate);

        // HYT sale item
        final HytSales si = hytSalesItems.get(position);
        // thumbnail image
        thumbNail.setDefaultImageResId(R.drawable.hyt_logo_trame_gray);
        // The gray logo is shown while the watch image loads and whenever the URL is null.
        thumbNail.setImageUrl(si.getSalesWatchImg(), imageLoader);

        // model
        salesModel.setText(si.getSalesModel());
        // serial
        salesSerial.setText(convertView.getResources().getText(R.string.serial_number)+" "+si.getSalesSerial());
        // date
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMM d, yyyy", Locale.ENGLISH);
        // Unlike the news rows, there is no null check, so every sale must carry a date, because
        // format throws NullPointerException on a null one. The result is final so the click
        // handler passes on the same text.
        final String dateStart = dateFormat.format(si.getSalesDate());
        salesDate.setText(dateStart);

        final View finalConvertView = convertView;
        thumbNail.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(finalConvertView.getContext(),SalesDetailActivity.class);
                Bundle salesData = new Bundle();
                // The fields are read into the Bundle at tap time, so the detail screen gets the
                // sale's values as they are then; only the date is the string captured when the
                // row was drawn.
                salesData.putString("SALES_MODEL",si.getSalesModel());
                salesData.putString("SALES_TYPE",si.getSalesType());
                salesData.putString("SALES_REF",si.getSalesNumber());
                salesData.putString("SALES_SERIAL",si.getSalesSerial());
                salesData.putString("SALES_DATE",dateStart);
                salesData.putString("SALES_EMAIL",si.getSalesClientEmail());
                salesData.putString("SALES_PHONE",si.getSalesClientPhone());
                salesData.putString("SALES_IMG",si.getSalesWatchImg());
                intent.putExtras(salesData);
                finalConvertView.getContext().startActivity(intent);
            }

        });
        return convertView;
    }
}
