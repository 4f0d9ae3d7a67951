// Stand-in for CountryPicker's OnCountryPickerListener: told which country was picked.
package com.mukesh.countrypicker;

public interface OnCountryPickerListener {
    void onSelectCountry(Country country);
}
