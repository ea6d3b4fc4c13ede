/*
 * Runs the main screen after sign-up. It stores the digits-only number, starts the XMPP service
 * and registers itself with SearchActivity. It then swaps a fragment into the container for each
 * tab chosen. Tab selection is the only path that shows a fragment, so the first tab's automatic
 * selection decides what appears at launch.
 */
package com.alvinor.privato;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.alvinor.privato.fragments.Channel;
import com.alvinor.privato.fragments.Chat;
import com.alvinor.privato.fragments.Me;
import com.alvinor.privato.search.SearchActivity;
import com.alvinor.privato.xmpp.XMPPService;
import com.google.android.material.tabs.TabLayout;

import javax.inject.Inject;

/**
 * Main screen with the Chat, Channel and Me tabs.
 */
public class MainActivity extends AppCompatActivity implements SearchActivity.SwitchToMe {
    public static boolean isConnected;

    @Inject
    SharedPreferences sharedPreferences;

    private TabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ((AppController) getApplication()).getNetworkComponent().inject(this);

        // The XMPP username that sign-up created: the digits of country code and number.
        String number = getIntent().getStringExtra("number");
        // Runs only when launched with a "number" extra, and needs the injection above. Example:
        // code "+1" and number "555-0100" join to "+1555-0100" and are stored as "15550100". A
        // missing code joins as "null", whose letters are stripped too.
        if (number != null) {
            String code = getIntent().getStringExtra("code");
            sharedPreferences.edit().putString("number", (code + number).replaceAll("[^0-9]", "")).apply();
        }
        startService(new Intent(this, XMPPService.class));
        SearchActivity.setSwitchListener(this);

        tabLayout = findViewById(R.id.tabs);
        // The listener is added before the tabs because TabLayout selects the first tab added to
        // it, and that selection is what shows Chat at start.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        tabLayout.addTab(tabLayout.newTab().setText("Chat"));
        tabLayout.addTab(tabLayout.newTab().setText("Channel"));
        tabLayout.addTab(tabLayout.newTab().setText("Me"));
    }

    private void showTab(int position) {
        // Positions 0 and 1 give Chat and Channel, and any other position gives Me; each selection
        // builds a new fragment that replaces the one in the container.
        Fragment fragment = position == 0 ? Chat.newInstance() : position == 1 ? Channel.newInstance() : Me.newInstance();
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    @Override
    public void changeToMyProfile() {
        // Selecting tab 2 fires onTabSelected, which shows Me.
        tabLayout.getTabAt(2).select();
    }
}
