package com.melneren.hyt;

/**
 * A country of countries.json: its name, its dial code and its ISO code.
 */
public class HytCountries {
    private String countryName;
    private String countryPhone;
    private String countryCode;

    public HytCountries(String countryName, String countryPhone, String countryCode) {
        this.countryName = countryName;
        this.countryPhone = countryPhone;
        this.countryCode = countryCode;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getCountryPhone() {
        return countryPhone;
    }
}
