/*
 * Plugs catalog watches into the shared grid cell: the image comes from getImage, not the HD
 * image, the caption from getName, and no cell is marked as a video.
 */
package com.melneren.hyt;

import android.app.Activity;

import java.util.List;

/**
 * Grid of a collection's watches: photo and name.
 */
public class HytWatchModelAdapter extends HytGridAdapter<HytWatchModel> {

    public HytWatchModelAdapter(Activity activity, List<HytWatchModel> hytWatchModels) {
        super(activity, hytWatchModels);
    }

    @Override
    String getImageUrl(HytWatchModel item) {
        return item.getImage();
    }

    @Override
    String getLabel(HytWatchModel item) {
        return item.getName();
    }
}
