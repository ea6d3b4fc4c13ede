// Stand-in for mukesh CountryPicker (com.mukesh.countrypicker, not served by any registry here): the countries libphonenumber knows, named by java.util.Locale, shown in a list dialog that reports the pick to the listener.
package com.mukesh.countrypicker;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Lists every region libphonenumber supports, named by Locale's display country and sorted with
 * the default Collator, and shows them as a plain AlertDialog text list with no flags or search,
 * unlike the library, whose showBottomSheet opens a bottom sheet.
 */
public class CountryPicker {

    private final OnCountryPickerListener listener;
    private final List<Country> countries = new ArrayList<>();

    private CountryPicker(Builder builder) {
        listener = builder.listener;
        PhoneNumberUtil util = PhoneNumberUtil.getInstance();
        for (String region : util.getSupportedRegions()) {
            String name = new Locale("", region).getDisplayCountry();
            countries.add(new Country(region, name, "+" + util.getCountryCodeForRegion(region)));
        }
        final Collator collator = Collator.getInstance();
        Collections.sort(countries, new Comparator<Country>() {
            @Override
            public int compare(Country a, Country b) {
                return collator.compare(a.getName(), b.getName());
            }
        });
    }

    /** The country of the locale's region, or null when there is none. */
    public Country getCountryByLocale(Locale locale) {
        String region = locale.getCountry();
        for (Country country : countries) {
            if (country.getCode().equalsIgnoreCase(region)) {
                return country;
            }
        }
        return null;
    }

    public void showBottomSheet(AppCompatActivity activity) {
        String[] rows = new String[countries.size()];
        for (int i = 0; i < rows.length; i++) {
            Country country = countries.get(i);
            rows[i] = country.getName() + " (" + country.getCode() + ")  " + country.getDialCode();
        }
        new AlertDialog.Builder(activity)
                .setItems(rows, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onSelectCountry(countries.get(which));
                        }
                    }
                })
                .show();
    }

    public static class Builder {
        private OnCountryPickerListener listener;

        /** The list needs no context until it is shown. */
        public Builder with(Context context) {
            return this;
        }

        public Builder listener(OnCountryPickerListener listener) {
            this.listener = listener;
            return this;
        }

        public CountryPicker build() {
            return new CountryPicker(this);
        }
    }
}
