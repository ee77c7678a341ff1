/*
 * Holds one statistics row: an item name, the watches counted under it and a year-over-year
 * percentage kept as signed text; HytStatAdapter reads these to fill its child rows.
 */
package com.melneren.hyt;

import java.util.List;

public class HytStat {
    private String itemName;
    private String pctLastYear;
    private List<HytWatch> listWatch;

    public HytStat() {
    }

    public HytStat(String itemName, List<HytWatch> listWatch, String pctLastYear) {
        this.listWatch = listWatch;
        this.itemName = itemName;
        this.pctLastYear = pctLastYear;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getPctLastYear() {
        return pctLastYear;
    }

    public void setPctLastYear(String pctLastYear) {
        this.pctLastYear = pctLastYear;
    }

    public List<HytWatch> getListWatch() {
        return listWatch;
    }

    public void setListWatch(List<HytWatch> listWatch) {
        this.listWatch = listWatch;
    }

    /**
     * The count is the list's size, so the list must be set first, by the three-argument
     * constructor or by setListWatch; the no-argument constructor leaves it null.
     */
    public int getNbOfWatch() {
        return listWatch.size();
    }
}
