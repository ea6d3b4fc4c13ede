/*
 * Shows the "more" settings menu: after dependency injection, the activity inflates its data-bound
 * layout and wires each row to an action. The requests, account, chat and notification rows open
 * their own screens. The share row hands a plain-text message to any app that accepts it. The
 * logout row asks for confirmation, then wipes the local stores and preferences and restarts from
 * the splash screen.
 */
package com.alvinor.privato.more;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.alvinor.privato.AppController;
import com.alvinor.privato.R;
import com.alvinor.privato.SplashActivity;
import com.alvinor.privato.database.datamanager.MessageManager;
import com.alvinor.privato.database.datamanager.RecentChatManager;
import com.alvinor.privato.database.datamanager.UserPrivateManager;
import com.alvinor.privato.database.datamanager.UserSettingManager;
import com.alvinor.privato.database.datamanager.UserStatusManager;
import com.alvinor.privato.databinding.ActivityMoreSettingsBinding;

import io.objectbox.BoxStore;

import javax.inject.Inject;

public class MoreSettingActivity extends AppCompatActivity {

    /**
     * Set by DataBindingUtil in onCreate; the click wiring below relies on it holding the inflated
     * views.
     */
    ActivityMoreSettingsBinding moreSettingsBinding;

    @Inject
    SharedPreferences sharedPreferences;

    @Inject
    BoxStore boxStore;

    @Inject
    UserPrivateManager userPrivateManager;

    @Inject
    UserStatusManager userStatusManager;

    @Inject
    UserSettingManager userSettingManager;

    @Inject
    MessageManager messageManager;

    @Inject
    RecentChatManager recentChatManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection must run before any listener can fire, because the logout handler reads the
        // injected managers and preferences.
        super.onCreate(savedInstanceState);
        ((AppController) getApplicationContext())
                .getNetworkComponent()
                .inject(this);

        moreSettingsBinding = DataBindingUtil.setContentView(MoreSettingActivity.this, R.layout.activity_more_settings);

        moreSettingsBinding.requests.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MoreSettingActivity.this, RequestsActivity.class));
            }
        });

        // The dialog guards the destructive path; choosing No only dismisses it and leaves all
        // data in place.
        moreSettingsBinding.logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertDialog.Builder(MoreSettingActivity.this)
                        .setMessage("Are you sure you want to logout it will clear of your chats/app data stored on device?")
                        .setTitle("Logout")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Clears every local store in turn: messages, recent chats,
                                // private settings, user settings and user statuses, then all
                                // shared preferences. apply writes the emptied preferences
                                // asynchronously, but the in-memory copy is already empty for the
                                // next reader.
                                dialogInterface.dismiss();
                                messageManager.deleteAllMessages();
                                recentChatManager.deleteAllRecentChat();
                                userPrivateManager.removePrivateSettings();
                                userSettingManager.removeAllUserSettings();
                                userStatusManager.removeAllUserStatus();
                                sharedPreferences.edit().clear().apply();
                                // finishAffinity closes this activity and those below it in the
                                // task. NEW_TASK lets the splash screen start even though the
                                // calling activity is finishing.
                                finishAffinity();
                                startActivity(new Intent(MoreSettingActivity.this, SplashActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        })
                        .create()
                        .show();
            }
        });

        moreSettingsBinding.share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                share();
            }
        });

        // The account row opens the privacy preferences screen.
        moreSettingsBinding.account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MoreSettingActivity.this, PrivacySettingPref.class));
            }
        });

        moreSettingsBinding.chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MoreSettingActivity.this, ChatSettingPref.class));
            }
        });

        moreSettingsBinding.notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MoreSettingActivity.this, NotificationSettingPref.class));
            }
        });

    }

    private void share() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        // ACTION_SEND with text/plain lets any app that handles shared text receive the message.
        // startActivity throws ActivityNotFoundException if no such app exists.
        sendIntent.putExtra(Intent.EXTRA_TEXT, "Hey check out Privato at: https://play.google.com/store/apps/details?id=com.alvinor.privato");
        sendIntent.setType("text/plain");
        startActivity(sendIntent);
    }

    /**
     * Schedules the splash screen through a PendingIntent with request code 123456, then ends the
     * process with System.exit. FLAG_CANCEL_CURRENT drops any earlier pending intent with the same
     * code so only this one stays live. The zero offset makes the alarm due at once, so the system
     * can relaunch the splash screen after the process has exited.
     */
    private void logout() {
        PendingIntent mPendingIntent = PendingIntent.getActivity(MoreSettingActivity.this, 123456,
                new Intent(MoreSettingActivity.this, SplashActivity.class),
                PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 0L, mPendingIntent);
        System.exit(0);
    }
}
