/*
 * Base for the image grids: every cell is the grid_cell layout, filled from one item through three
 * hooks, getImageUrl and getLabel, which subclasses must supply, and isVideo, which is false
 * unless overridden. Images go through the app-wide Volley ImageLoader, so all grids share one
 * request queue and one memory cache.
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

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.util.List;

/**
 * Grid cells of an image loaded from a URL, the gray logo while it loads, a label under it and a
 * play mark on cells that open a video. Subclasses say where each item keeps these.
 */
public abstract class HytGridAdapter<T> extends BaseAdapter {

    private Activity activity;
    private LayoutInflater inflater;
    private List<T> items;
    /**
     * Read when the adapter is constructed, so the Application's onCreate must already have stored
     * the AppController instance.
     */
    ImageLoader imageLoader = AppController.getInstance().getImageLoader();

    public HytGridAdapter(Activity activity, List<T> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (inflater == null)
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Recycled cells are reused; the image, caption and video mark are all set below on every
        // call so a cell never shows the previous item.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.grid_cell, null);

        T item = items.get(position);
        NetworkImageView thumbNail = (NetworkImageView) convertView.findViewById(R.id.imageViewCell);
        // The default is set before the URL so the logo shows while loading, and stays when the
        // URL is null or empty.
        thumbNail.setDefaultImageResId(R.drawable.hyt_logo_trame_gray);
        thumbNail.setImageUrl(getImageUrl(item), imageLoader);
        ((TextView) convertView.findViewById(R.id.textViewCell)).setText(getLabel(item));
        ((ImageView) convertView.findViewById(R.id.imageViewVideo))
                .setVisibility(isVideo(item) ? View.VISIBLE : View.GONE);
        return convertView;
    }

    abstract String getImageUrl(T item);

    /**
     * A null label leaves the caption empty, which the gallery grid relies on.
     */
    abstract String getLabel(T item);

    /**
     * Default for grids with no videos; only the gallery grid overrides it.
     */
    boolean isVideo(T item) {
        return false;
    }
}
