// Stand-in for mukesh CountryPicker's listener (com.mukesh.countrypicker, not served by any registry here): told which country was picked in the list.
package com.mukesh.countrypicker;

public interface OnCountryPickerListener {
    void onSelectCountry(Country country);
}
