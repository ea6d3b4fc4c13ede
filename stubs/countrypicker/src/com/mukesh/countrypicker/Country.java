// Stand-in for mukesh CountryPicker's Country (com.mukesh.countrypicker, not served by any registry here): one country with its display name, ISO code and dial code ("+NN").
package com.mukesh.countrypicker;

public class Country {

    private final String code;
    private final String name;
    private final String dialCode;

    Country(String code, String name, String dialCode) {
        this.code = code;
        this.name = name;
        this.dialCode = dialCode;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getDialCode() {
        return dialCode;
    }
}
