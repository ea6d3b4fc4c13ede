/*
 * Shows the chat settings screen: the activity sets up a toolbar with an up button and places
 * MainPreferenceFragment in its content container. The fragment loads chat_pref and gets its
 * message and recent-chat managers from the application's dependency component. It clears both
 * stores when clearChat is tapped. A static listener keeps preference summaries in step with their
 * values, and getLastSeenType maps a last-seen label to a number.
 */
package com.alvinor.privato.more;

import android.content.Context;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.alvinor.privato.AppController;
import com.alvinor.privato.R;
import com.alvinor.privato.database.datamanager.MessageManager;
import com.alvinor.privato.database.datamanager.RecentChatManager;

import javax.inject.Inject;

public class ChatSettingPref extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_pref);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.back_button);

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // Uses replace, not add, so a recreated activity does not stack a second fragment over the
        // one the framework restored.
        getFragmentManager().beginTransaction().replace(R.id.content, new MainPreferenceFragment()).commit();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow arrives as android.R.id.home and acts like the back key.
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public static class MainPreferenceFragment extends PreferenceFragment {
        Context context;

        @Inject
        MessageManager messageManager;

        @Inject
        RecentChatManager recentChatManager;

        @Override
        public void onCreate(final Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            context = getActivity();
            // The XML must be loaded before the findPreference calls below, which would otherwise
            // return null. Injection follows so that both managers are set before any click can
            // reach them.
            addPreferencesFromResource(R.xml.chat_pref);

            ((AppController) context.getApplicationContext()).getNetworkComponent().inject(this);

            // Accepts every value; returning true lets the framework save it.
            findPreference("autoDownload").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    return true;
                }
            });

            findPreference("clearChat").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    messageManager.deleteAllMessages();
                    recentChatManager.deleteAllRecentChat();
                    Toast.makeText(context, "All chats cleared", Toast.LENGTH_LONG).show();
                    return true;
                }
            });
        }
    }

    private static Preference.OnPreferenceChangeListener sBindPreferenceSummaryToValueListener = new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object value) {
            String stringValue = value.toString();

            // A ListPreference shows the entry text that matches the stored value; for example, a
            // value found at index 2 shows entries[2]. A value not in the list clears the summary,
            // and other preferences show the plain string.
            if (preference instanceof ListPreference) {
                ListPreference listPreference = (ListPreference) preference;
                int index = listPreference.findIndexOfValue(stringValue);
                if (index >= 0) {
                    preference.setSummary(listPreference.getEntries()[index]);
                } else {
                    preference.setSummary(null);
                }
            } else {
                preference.setSummary(stringValue);
            }

            return true;
        }
    };

    /**
     * Registers the listener and runs it once with the stored string, or an empty string if unset,
     * so the summary is correct before any change.
     */
    private static void bindPreferenceSummaryToValue(Preference preference) {
        // Set the listener to watch for value changes.
        preference.setOnPreferenceChangeListener(sBindPreferenceSummaryToValueListener);

        // Trigger the listener immediately with the preference's
        // current value.
        sBindPreferenceSummaryToValueListener.onPreferenceChange(preference,
                PreferenceManager.getDefaultSharedPreferences(preference.getContext())
                        .getString(preference.getKey(), ""));
    }

    /**
     * Matching is case-sensitive: Everyone gives 1, No one gives 0, and anything else, such as
     * everyone, gives -1. A null value throws NullPointerException.
     */
    public static int getLastSeenType(String value) {
        switch (value) {
            case "Everyone":
                return 1;
            case "No one":
                return 0;
            default:
                return -1;
        }
    }
}
