/*
 * First registration screen: the user picks a country and enters a phone number, and both go on to
 * OTPActivity as the 'code', 'number' and 'cname' extras. The country starts from the device
 * locale and can be changed through a CountryPicker bottom sheet, whose choice comes back through
 * onSelectCountry. On a fresh start it may also show a dialog asking to exempt the app from
 * battery optimization, and the answer arrives in onButtonClicked.
 */
package com.alvinor.privato.register;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alvinor.privato.R;
import com.alvinor.privato.uicomponent.BatteryOptimizationDialog;
import com.alvinor.privato.uicomponent.PrefixEditText;
import com.mukesh.countrypicker.Country;
import com.mukesh.countrypicker.CountryPicker;
import com.mukesh.countrypicker.OnCountryPickerListener;

import java.util.Locale;

public class SelectCountryMobileActivity extends AppCompatActivity implements OnCountryPickerListener, BatteryOptimizationDialog.Responselistener {


    @BindView(R.id.countryName)
    EditText countryName;
    @BindView(R.id.mobileNumber)
    PrefixEditText prefixEditText;
    @BindView(R.id.next_button)
    ImageButton nextButton;
    CountryPicker countryPicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_country_mobile);
        ButterKnife.bind(this);
        // savedInstanceState is null only on a fresh launch, so the dialog does not reappear after
        // rotation. It is also skipped when the app is already exempt.
        if (savedInstanceState == null && !((PowerManager) getSystemService(Context.POWER_SERVICE)).isIgnoringBatteryOptimizations(getPackageName())) {
            new BatteryOptimizationDialog(this, this).show();
        }
        countryPicker = new CountryPicker.Builder()
                .with(this)
                .listener(this)
                .build();

        // The locale lookup can return null. In that case both fields stay empty until the user
        // picks a country.
        Country country = countryPicker.getCountryByLocale(Locale.getDefault());
        if (country == null) {
            Toast.makeText(this, "Country not found", Toast.LENGTH_SHORT).show();
        } else {
            Log.e("TAG", "onCreate : " + country.getName() + "," + country.getDialCode());
            countryName.setText(country.getName());
            // Unlike onSelectCountry, no trailing space is added to the prefix here.
            prefixEditText.setPrefix(country.getDialCode());

        }
        // The builder is kept, and a new picker is built from it on each tap.
        final CountryPicker.Builder builder = new CountryPicker.Builder().with(this)

                .listener(this);
        countryName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {



                CountryPicker picker = builder.build();
                picker.showBottomSheet(SelectCountryMobileActivity.this);
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only an empty number is rejected; length and digits are not checked on this
                // screen.
                if (prefixEditText.getText().toString().isEmpty()) {
                    prefixEditText.setError("Enter valid number");
                } else {
                    Log.e("COUNTRY CODE", prefixEditText.getPrefix());
                    startActivity(new Intent(SelectCountryMobileActivity.this, OTPActivity.class)
                            .putExtra("code", prefixEditText.getPrefix())
                            .putExtra("number", prefixEditText.getText().toString())
                            .putExtra("cname", countryName.getText().toString())
                    );
                }
            }
        });

    }


    @Override
    public void onSelectCountry(Country country) {
        // A trailing space separates the dial code from the number. PhotoNameActivity strips
        // spaces and '+' from the code it receives.
        prefixEditText.setPrefix(country.getDialCode() + " ");
        countryName.setText(country.getName());
    }

    private void askForBatteryOptimization() {
        // The exemption request exists only from API 23 (M); on older versions nothing happens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String packageName = getPackageName();
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            if (!pm.isIgnoringBatteryOptimizations(packageName)) {
                // Opens the system prompt for this package. The check above means it is not shown
                // once the app is already exempt.
                Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                intent.setData(Uri.parse("package:" + packageName));
                startActivity(intent);
            }
        }
    }

    @Override
    public void onButtonClicked(boolean hasAccepted) {
        // Called by BatteryOptimizationDialog with the user's choice.
        if(hasAccepted){
            askForBatteryOptimization();
        }else{
            Toast.makeText(this, "You opted out of it. You might no get real-time notifications as well as messages", Toast.LENGTH_LONG).show();
        }
    }
}
