package com.melneren.hyt;

import android.app.Activity;

import java.util.List;

/**
 * Gallery of a watch: its images, the cell with a video marked with a play sign.
 */
public class HytGalleryAdapter extends HytGridAdapter<HytGallery> {

    public HytGalleryAdapter(Activity activity, List<HytGallery> galleryList) {
        super(activity, galleryList);
    }

    @Override
    String getImageUrl(HytGallery item) {
        return item.getImgUrl();
    }

    @Override
    String getLabel(HytGallery item) {
        return null;
    }

    @Override
    boolean isVideo(HytGallery item) {
        return item.isVideo();
    }
}
