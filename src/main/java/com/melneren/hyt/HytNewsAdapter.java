/*
 * Supplies news rows to a list widget: each row shows a thumbnail fetched over the network through
 * the Volley image loader from AppController, the title and the formatted date. Tapping the
 * thumbnail starts NewsDetailActivity with the item's fields in a Bundle. Rows are reused, so the
 * image, texts and click listener are set again on each getView call.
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
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class HytNewsAdapter extends BaseAdapter {

    private Activity activity;
    private LayoutInflater inflater;
    private List<HytNews> hytNewsItems;
    /**
     * Taken from the AppController singleton when the adapter is built; getView fetches it again
     * if it is still null.
     */
    ImageLoader imageLoader = AppController.getInstance().getImageLoader();

    public HytNewsAdapter(Activity activity, List<HytNews> hytNewsItems) {
        this.activity = activity;
        this.hytNewsItems = hytNewsItems;
    }

    @Override
    public int getCount() {
        return hytNewsItems.size();
    }

    @Override
    public Object getItem(int position) {
        return hytNewsItems.get(position);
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
            convertView = inflater.inflate(R.layout.list_row_new, null);

        if (imageLoader == null)
            imageLoader = AppController.getInstance().getImageLoader();
        NetworkImageView thumbNail = (NetworkImageView) convertView
                .findViewById(R.id.imageViewNewsImg);
        TextView newsTitle = (TextView) convertView.findViewById(R.id.textViewNewsTitle);
        TextView newsDate = (TextView) convertView.findViewById(R.id.textViewNewsDate);

        // HYT news item
        final HytNews ni = hytNewsItems.get(position);

        // The gray logo is shown until the network image arrives, and in its place when the URL is
        // null.
        thumbNail.setDefaultImageResId(R.drawable.hyt_logo_trame_gray);
        // thumbnail image
        thumbNail.setImageUrl(ni.getNewsImgUrl(), imageLoader);

        // title
        newsTitle.setText(ni.getNewsTitle());
        // date
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMM d, yyyy", Locale.ENGLISH);
        // A missing date gives an empty string rather than a format error, and the same string is
        // captured for the click handler, so the detail screen shows exactly the row's text.
        final String dateStart = (ni.getNewsDate()!=null?dateFormat.format(ni.getNewsDate()):"");
        newsDate.setText(dateStart);

        // start news activity
        final View finalConvertView = convertView;
        thumbNail.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(finalConvertView.getContext(),NewsDetailActivity.class);
                Bundle newsData = new Bundle();
                newsData.putString("NEWS_TITLE",ni.getNewsTitle());
                newsData.putString("NEWS_TEXT",ni.getNewsText());
                newsData.putString("NEWS_IMG",ni.getNewsImgUrl());
                newsData.putString("NEWS_VIDEO",ni.getNewsVideoUrl());
                // putStringArrayList needs an ArrayList, so the cast holds for the getter's own
                // fallback list but throws ClassCastException if setNewsImgUrlSlider was given
                // another List type; calling the getter here may also install the main-image
                // fallback.
                newsData.putStringArrayList("NEWS_SLIDE",(ArrayList) ni.getNewsImgUrlSlider());
                newsData.putString("NEWS_DATE",dateStart);
                intent.putExtras(newsData);
                finalConvertView.getContext().startActivity(intent);
            }

        });
        return convertView;
    }
}
