// Stand-in for CountryPicker's Country: an ISO 3166 country code and its name in the device language.
package com.mukesh.countrypicker;

public class Country {

    private final String mCode;
    private final String mName;

    public Country(String code, String name) {
        mCode = code;
        mName = name;
    }

    public String getCode() {
        return mCode;
    }

    public String getName() {
        return mName;
    }
}
