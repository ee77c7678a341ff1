/*
 * Mutable holder filled field by field through setters with no checks; every field is a String and
 * null until set. Prices are kept as text, never parsed here, so they show exactly as given.
 * HytWatchModelAdapter reads only image and name, for the grid cell and its caption.
 */
package com.melneren.hyt;

/**
 * A watch of the catalog feed, with its prices, gallery images and video.
 */
public class HytWatchModel {
    private String name;
    private String reference;
    /**
     * The image the catalog grid loads; imageHD is held apart and is not used by that grid.
     */
    private String image;
    private String imageHD;
    private String description;
    /**
     * One text value per currency, with no conversion between them; a currency whose setter is
     * never called stays null.
     */
    private String priceCHF;
    private String priceEUR;
    private String priceUSD;
    /**
     * Four fixed gallery slots rather than a list; any slot never set stays null, so readers have
     * to expect gaps.
     */
    private String imgGallery1;
    private String imgGallery2;
    private String imgGallery3;
    private String imgGallery4;
    /**
     * The video address is held apart from the four gallery images.
     */
    private String video;
    private String url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImageHD() {
        return imageHD;
    }

    public void setImageHD(String imageHD) {
        this.imageHD = imageHD;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPriceCHF() {
        return priceCHF;
    }

    public void setPriceCHF(String priceCHF) {
        this.priceCHF = priceCHF;
    }

    public String getPriceEUR() {
        return priceEUR;
    }

    public void setPriceEUR(String priceEUR) {
        this.priceEUR = priceEUR;
    }

    public String getPriceUSD() {
        return priceUSD;
    }

    public void setPriceUSD(String priceUSD) {
        this.priceUSD = priceUSD;
    }

    public String getImgGallery1() {
        return imgGallery1;
    }

    public void setImgGallery1(String imgGallery1) {
        this.imgGallery1 = imgGallery1;
    }

    public String getImgGallery2() {
        return imgGallery2;
    }

    public void setImgGallery2(String imgGallery2) {
        this.imgGallery2 = imgGallery2;
    }

    public String getImgGallery3() {
        return imgGallery3;
    }

    public void setImgGallery3(String imgGallery3) {
        this.imgGallery3 = imgGallery3;
    }

    public String getImgGallery4() {
        return imgGallery4;
    }

    public void setImgGallery4(String imgGallery4) {
        this.imgGallery4 = imgGallery4;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
