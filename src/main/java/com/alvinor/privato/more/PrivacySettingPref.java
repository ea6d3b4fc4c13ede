/*
 * Privacy settings screen: one framework preference fragment fills the activity's content area and
 * loads its entries from XML.
 */
package com.alvinor.privato.more;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import androidx.appcompat.app.AppCompatActivity;

import com.alvinor.privato.R;

/**
 * Hosts the preference screen R.xml.privacy_pref.
 */
public class PrivacySettingPref extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getFragmentManager().beginTransaction().replace(android.R.id.content, new MainPreferenceFragment()).commit();
    }

    /**
     * Static, so the system can recreate the fragment through its no-argument constructor after a
     * configuration change.
     */
    public static class MainPreferenceFragment extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.privacy_pref);
        }
    }
}
