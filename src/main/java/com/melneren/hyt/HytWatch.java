package com.melneren.hyt;

/**
 * A watch as a serial number and a model name.
 */
public class HytWatch {
    private String serial;
    private String model;

    public HytWatch(String serial, String model) {
        this.serial = serial;
        this.model = model;
    }

    public String getSerial() {
        return serial;
    }

    public String getModel() {
        return model;
    }
}
