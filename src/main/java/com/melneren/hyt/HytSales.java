/*
 * Holds one sale record: watch model, type, reference number, serial, image URL, client email and
 * phone, a status flag, a numeric timestamp and a date. Only the email and phone setters do more
 * than store the value: they trim surrounding whitespace.
 */
package com.melneren.hyt;

import java.util.Date;

public class HytSales {

    private int salesId;
    private String salesModel;
    private String salesType;
    private String salesNumber;
    private String salesSerial;
    private String salesWatchImg;
    private String salesClientEmail;
    private String salesClientPhone;
    private boolean salesStatus;
    /**
     * Kept separately from salesDate; setting one never updates the other.
     */
    private long salesTimestamp;
    private Date salesDate;

    public int getSalesId() {
        return salesId;
    }

    public void setSalesId(int salesId) {
        this.salesId = salesId;
    }

    public String getSalesType() {
        return salesType;
    }

    public void setSalesType(String salesType) {
        this.salesType = salesType;
    }

    public String getSalesNumber() {
        return salesNumber;
    }

    public void setSalesNumber(String salesNumber) {
        this.salesNumber = salesNumber;
    }

    public String getSalesSerial() {
        return salesSerial;
    }

    public void setSalesSerial(String salesSerial) {
        this.salesSerial = salesSerial;
    }

    public String getSalesClientEmail() {
        return salesClientEmail;
    }

    public void setSalesClientEmail(String salesClientEmail) {
        // Trims leading and trailing whitespace before storing; a null argument throws
        // NullPointerException here rather than being stored.
        this.salesClientEmail = salesClientEmail.trim();
    }

    public String getSalesClientPhone() {
        return salesClientPhone;
    }

    public void setSalesClientPhone(String salesClientPhone) {
        // Follows the same trim and null rule as the email setter.
        this.salesClientPhone = salesClientPhone.trim();
    }

    public String getSalesWatchImg() {
        return salesWatchImg;
    }

    public void setSalesWatchImg(String salesWatchImg) {
        this.salesWatchImg = salesWatchImg;
    }

    public boolean isSalesStatus() {
        return salesStatus;
    }

    public void setSalesStatus(boolean salesStatus) {
        this.salesStatus = salesStatus;
    }

    public Date getSalesDate() {
        return salesDate;
    }

    public void setSalesDate(Date salesDate) {
        this.salesDate = salesDate;
    }

    public long getSalesTimestamp() {
        return salesTimestamp;
    }

    public void setSalesTimestamp(long salesTimestamp) {
        this.salesTimestamp = salesTimestamp;
    }

    public String getSalesModel() {
        return salesModel;
    }

    public void setSalesModel(String salesModel) {
        this.salesModel = salesModel;
    }
}
