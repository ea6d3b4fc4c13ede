/*
 * Routes once at launch and finishes, so Back from the next screen leaves the app instead of
 * returning here.
 */
package com.alvinor.privato;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatActivity;

import com.alvinor.privato.register.SelectCountryMobileActivity;

/**
 * Launcher: a registered user goes to the main screen, anyone else to sign-up.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Both keys must be present; a stored "reg_response" without a "number", or the reverse,
        // still leads to sign-up.
        boolean registered = sharedPreferences.getString("reg_response", null) != null
                && sharedPreferences.getString("number", null) != null;
        startActivity(new Intent(this, registered ? MainActivity.class : SelectCountryMobileActivity.class));
        finish();
    }
}
