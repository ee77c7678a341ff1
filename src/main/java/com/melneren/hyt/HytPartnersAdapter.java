/*
 * Supplies partner rows to a list widget: each row shows a network-loaded thumbnail through the
 * shared Volley image loader, the title and the second title. Tapping the thumbnail starts
 * PartnersDetailActivity with the entry's fields in a Bundle. Unlike the news rows, no date is
 * shown or passed on.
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

import java.util.ArrayList;
import java.util.List;

public class HytPartnersAdapter extends BaseAdapter {

    private Activity activity;
    private LayoutInflater inflater;
    private List<HytPartners> hytPartnersItems;
    /**
     * Fetched from the AppController singleton at construction, and again in getView if it is
     * still null.
     */
    ImageLoader imageLoader = AppController.getInstance().getImageLoader();

    public HytPartnersAdapter(Activity activity, List<HytPartners> hytPartnersItems) {
        this.activity = activity;
        this.hytPartnersItems = hytPartnersItems;
    }

    @Override
    public int getCount() {
        return hytPartnersItems.size();
    }

    @Override
    public Object getItem(int position) {
        return hytPartnersItems.get(position);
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
        // Recycled rows keep the previous entry's image, texts and listener, so all of them are
        // set again below.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.list_row_partner, null);

        if (imageLoader == null)
            imageLoader = AppController.getInstance().getImageLoader();
        NetworkImageView thumbNail = (NetworkImageView) convertView
                .findViewById(R.id.imageViewNewsImg);
        TextView newsTitle = (TextView) convertView.findViewById(R.id.textViewNewsTitle);
        // The view with id textViewNewsDate receives the second title, not a date.
        TextView newsTitle2 = (TextView) convertView.findViewById(R.id.textViewNewsDate);

        // HYT news item
        final HytPartners ni = hytPartnersItems.get(position);

        // The gray logo stays visible while the image loads and when the URL is null.
        thumbNail.setDefaultImageResId(R.drawable.hyt_logo_trame_gray);
        // thumbnail image
        thumbNail.setImageUrl(ni.getNewsImgUrl(), imageLoader);

        // title
        newsTitle.setText(ni.getNewsTitle());
        // title2
        newsTitle2.setText(ni.getNewsTitle2());

        // Copied to a final local so the anonymous listener can capture it and start the activity
        // from the row's context.
        final View finalConvertView = convertView;
        thumbNail.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(finalConvertView.getContext(),PartnersDetailActivity.class);
                Bundle newsData = new Bundle();
                newsData.putString("NEWS_TITLE",ni.getNewsTitle());
                newsData.putString("NEWS_TITLE2",ni.getNewsTitle2());
                newsData.putString("NEWS_TEXT",ni.getNewsText());
                newsData.putString("NEWS_IMG",ni.getNewsImgUrl());
                newsData.putString("NEWS_VIDEO",ni.getNewsVideoUrl());
                // The cast needs an ArrayList: it holds for the getter's fallback list but throws
                // ClassCastException if setNewsImgUrlSlider was given another List type.
                newsData.putStringArrayList("NEWS_SLIDE",(ArrayList) ni.getNewsImgUrlSlider());
                intent.putExtras(newsData);
                finalConvertView.getContext().startActivity(intent);
            }

        });
        return convertView;
    }
}
