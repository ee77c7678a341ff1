/*
 * Holds one news item for the news list and its detail screen: titles, baseline and body text, a
 * main image URL, a video URL that defaults to empty, slider image URLs and a date. The slider
 * getter falls back to the main image when the slider list is empty.
 */
package com.melneren.hyt;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HytNews {
    private String newsTitle;
    private String newsTitle2;
    private String newsBaseline;
    private String newsText;
    private String newsImgUrl;
    private String newsVideoUrl = "";
    private List<String> newsImgUrlSlider = new ArrayList<>();
    private Date newsDate;

    public String getNewsTitle() {
        return newsTitle;
    }

    public void setNewsTitle(String newsTitle) {
        this.newsTitle = newsTitle;
    }

    public String getNewsTitle2() {
        return newsTitle2;
    }

    public void setNewsTitle2(String newsTitle2) {
        this.newsTitle2 = newsTitle2;
    }

    public String getNewsBaseline() {
        return newsBaseline;
    }

    public void setNewsBaseline(String newsBaseline) {
        this.newsBaseline = newsBaseline;
    }

    public String getNewsText() {
        return newsText;
    }

    public void setNewsText(String newsText) {
        this.newsText = newsText;
    }

    public String getNewsImgUrl() {
        return newsImgUrl;
    }

    public void setNewsImgUrl(String newsImgUrl) {
        this.newsImgUrl = newsImgUrl;
    }

    public String getNewsVideoUrl() {
        return newsVideoUrl;
    }

    public void setNewsVideoUrl(String newsVideoUrl) {
        this.newsVideoUrl = newsVideoUrl;
    }

    /**
     * An empty list is replaced for good by a new one holding just the main image URL, which may
     * be null, so the result always has at least one entry; numberOfSlide therefore reads 0 before
     * this first call and 1 after.
     */
    public List<String> getNewsImgUrlSlider() {
        if(newsImgUrlSlider.size()<1){
            newsImgUrlSlider = new ArrayList<>();
            newsImgUrlSlider.add(getNewsImgUrl());
        }
        return newsImgUrlSlider;
    }

    public int numberOfSlide(){
        return newsImgUrlSlider.size();
    }

    /**
     * Stored as given; it must not be null, since the getter and numberOfSlide call size on it.
     */
    public void setNewsImgUrlSlider(List<String> newsImgUrlSlider) {
        this.newsImgUrlSlider = newsImgUrlSlider;
    }

    public Date getNewsDate() {
        return newsDate;
    }

    public void setNewsDate(Date newsDate) {
        this.newsDate = newsDate;
    }
}
