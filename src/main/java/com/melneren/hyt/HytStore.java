/*
 * Mutable holder for a boutique with no checks; its raw distance in metres is set from outside as
 * a float and read back in two rounded forms, whole metres for sorting and kilometres for display.
 */
package com.melneren.hyt;

import android.location.Location;

import java.util.Locale;

/**
 * A boutique, its position and its distance from the user in metres.
 */
public class HytStore {
    private String storeName;
    private String storeAddress;
    private String storePhone;
    private String storeCity;
    private String storeCountry;
    private Location storeLocation;
    /**
     * Raw metres as set; stays 0 until setStoreDistance is called, so an unset store reads as 0 m
     * and "0.0 km".
     */
    private float storeDistance;

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getStoreAddress() {
        return storeAddress;
    }

    public void setStoreAddress(String storeAddress) {
        this.storeAddress = storeAddress;
    }

    public String getStorePhone() {
        return storePhone;
    }

    public void setStorePhone(String storePhone) {
        this.storePhone = storePhone;
    }

    public String getStoreCity() {
        return storeCity;
    }

    public void setStoreCity(String storeCity) {
        this.storeCity = storeCity;
    }

    public String getStoreCountry() {
        return storeCountry;
    }

    public void setStoreCountry(String storeCountry) {
        this.storeCountry = storeCountry;
    }

    public Location getStoreLocation() {
        return storeLocation;
    }

    public void setStoreLocation(Location storeLocation) {
        this.storeLocation = storeLocation;
    }

    public void setStoreDistance(float storeDistance) {
        this.storeDistance = storeDistance;
    }

    /**
     * Whole metres, the value the list is sorted by.
     */
    public int getStoreDistance() {
        // Math.round on a float gives an int with halves rounded up: 1234.5 becomes 1235.
        return Math.round(storeDistance);
    }

    /**
     * The distance in kilometres with one decimal, such as "12.3 km".
     */
    public String getStoreDistanceKm() {
        // Float division, then one decimal; 999 m gives 0.999, printed as "1.0 km". Locale.ENGLISH
        // keeps the decimal point a dot whatever the device language.
        return String.format(Locale.ENGLISH, "%.1f km", storeDistance / 1000);
    }
}
