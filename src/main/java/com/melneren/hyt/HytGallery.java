package com.melneren.hyt;

/**
 * One gallery cell of a watch: an image, and a video when the cell opens one.
 */
public class HytGallery {
    private String imgUrl;
    private String videoURL;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getVideoURL() {
        return videoURL;
    }

    public void setVideoURL(String videoURL) {
        this.videoURL = videoURL;
    }

    public boolean isVideo() {
        return videoURL != null && !videoURL.isEmpty();
    }
}
