/*
 * Per-contact settings screen for one chat partner, identified by the "otherUserJid" intent extra.
 * On creation it loads that partner's UserSetting, or creates and saves one with defaults. It
 * mirrors the setting's three flags into switches and writes the whole object back through
 * insertSetting whenever a switch flips or a ringtone is picked. It also shows the media count
 * between the two JIDs, opens the media gallery when that count is above zero, and shows a private
 * status and image when a UserPrivateControl exists. A dialog sends a typed status to the partner
 * over XMPP. Views and managers are usable only after the binding and injection calls at the top
 * of onCreate.
 */
package com.alvinor.privato.user;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alvinor.privato.AppController;
import com.alvinor.privato.R;
import com.alvinor.privato.chat.MediaGalleryActivity;
import com.alvinor.privato.database.datamanager.MessageManager;
import com.alvinor.privato.database.datamanager.UserPrivateManager;
import com.alvinor.privato.database.datamanager.UserSettingManager;
import com.alvinor.privato.database.user.UserPrivateControl;
import com.alvinor.privato.database.user.UserSetting;
import com.alvinor.privato.model.network.response.UserResponse;
import com.alvinor.privato.xmpp.XMPPMessageProvider;
import com.alvinor.privato.xmpp.XMPPService;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import javax.inject.Inject;

import org.jivesoftware.smack.SmackException;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.stringprep.XmppStringprepException;

import timber.log.Timber;

public class ChatUserSettings extends AppCompatActivity {
    /**
     * Both JIDs come from the launching intent's extras; they key the setting lookup, the media
     * count and the outgoing stanza.
     */
    String otherUserJid, selfUserJid;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.user_image)
    CircleImageView circleImageView;
    @BindView(R.id.notification_sound)
    RelativeLayout notificationSound;
    @Inject
    UserSettingManager userSettingManager;
    @Inject
    UserPrivateManager userPrivateManager;
    @BindView(R.id.notification_preview_toggle)
    SwitchCompat toggleNotificationPreview;
    @BindView(R.id.mute_notification_toggle)
    SwitchCompat toggleMuteNotification;
    @BindView(R.id.auto_download_media_toggle)
    SwitchCompat toggleAutoDownload;
    @BindView(R.id.custom)
    RelativeLayout customStatus;
    @BindView(R.id.custom_status_value)
    TextView customStatusValue;
    @BindView(R.id.all_media_value)
    TextView mediaCount;
    @BindView(R.id.notification_sound_value)
    TextView notificationSoundValue;
    @BindView(R.id.media)
    RelativeLayout mediaContainer;
    @BindView(R.id.custom_status_for_me)
    TextView customStatusTextForMe;
    UserSetting userSetting;
    @Inject
    MessageManager messageManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_user_settings);
        // Binding and injection must run before any view or manager field is touched below, or
        // those fields are still null.
        ButterKnife.bind(this);
        ((AppController) getApplication()).getNetworkComponent().inject(this);
        setSupportActionBar(toolbar);
        otherUserJid = getIntent().getStringExtra("otherUserJid");
        selfUserJid = getIntent().getStringExtra("selfUserJid");
        if (otherUserJid == null || otherUserJid.isEmpty()) {
            finish();
        }

        // Settings are stored per partner JID, so each contact has its own notification and
        // download choices.
        userSetting = userSettingManager.getUserSettingOf(otherUserJid);

        // First visit for this contact: preview on, mute off, auto-download off, sound "Default".
        // The row is saved immediately so later toggles rewrite an existing record.
        if (userSetting == null) {
            userSetting = new UserSetting();
            userSetting.setNotificationSound("Default");
            userSetting.setShouldShowNotificationContent(true);
            userSetting.setShouldHideNotification(false);
            userSetting.setShouldDownloadMedia(false);
            userSetting.setUserJid(otherUserJid);
            userSettingManager.insertSetting(userSetting);

        }

        // The switches are set before their listeners are attached, so loading the saved state
        // does not trigger a redundant write.
        toggleAutoDownload.setChecked(userSetting.isShouldDownloadMedia());
        toggleNotificationPreview.setChecked(userSetting.isShouldShowNotificationContent());
        toggleMuteNotification.setChecked(userSetting.isShouldHideNotification());



        // Every listener mutates the same in-memory userSetting and saves the whole object, so the
        // other flags are kept as they are.
        toggleNotificationPreview.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                userSetting.setShouldShowNotificationContent(isChecked);
                userSettingManager.insertSetting(userSetting);
            }
        });

        // The count is read once at creation and is not refreshed while the screen stays open; the
        // click handler below queries it again.
        mediaCount.setText(String.valueOf(messageManager.getMediaCountBetween(selfUserJid, otherUserJid)));

        toggleAutoDownload.setOnCheckedChangeListener((buttonView, isChecked) -> {
            userSetting.setShouldDownloadMedia(isChecked);
            userSettingManager.insertSetting(userSetting);
        });


        toggleMuteNotification.setOnCheckedChangeListener((buttonView, isChecked) -> {
            userSetting.setShouldHideNotification(isChecked);
            userSettingManager.insertSetting(userSetting);
        });

        // Turns the stored sound value into the "Default" or "Custom" label.
        setRingtoneStatus(userSetting);

        Timber.e(otherUserJid);

        // Through the action bar: a title set on the toolbar alone is replaced by the label.
        setTitle(getIntent().getStringExtra("name"));

        // A stored control for this contact supplies both the extra status line and the avatar.
        // Without one, the status line is hidden and the image comes from the "image" intent
        // extra.
        UserPrivateControl control = userPrivateManager.getSettingBy(otherUserJid);

        if (control != null) {
            customStatusTextForMe.setVisibility(View.VISIBLE);
            customStatusTextForMe.setText(control.getStatus());
            Picasso.get().load(control.getImageLink()).fit().into(circleImageView);
        } else {
            customStatusTextForMe.setVisibility(View.GONE);
            Picasso.get().load(getIntent().getStringExtra("image")).fit().into(circleImageView);

        }

        mediaContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count is queried again here, so the gallery opens only when at least one
                // media message exists between the two JIDs at click time.
                if (messageManager.getMediaCountBetween(selfUserJid, otherUserJid) > 0) {
                    // The gallery receives the toolbar title as "name", which is the value set
                    // from the "name" extra above.
                    startActivity(new Intent(ChatUserSettings.this, MediaGalleryActivity.class)
                            .putExtra("selfUserJid", selfUserJid)
                            .putExtra("otherUserJid", otherUserJid)
                            .putExtra("name", toolbar.getTitle().toString()));
                }
            }
        });

        notificationSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the system notification-tone picker with request code 300, which
                // onActivityResult matches. A null existing URI means no current tone is
                // preselected.
                Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, "Select Tone");
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, (Uri) null);
                startActivityForResult(intent, 300);
            }
        });

        customStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The dialog is not cancelable, so only its buttons close it.
                AlertDialog.Builder builder = new AlertDialog.Builder(ChatUserSettings.this);
                builder.setTitle("Set Status");

                builder.setCancelable(false);

                LayoutInflater inflater = LayoutInflater.from(ChatUserSettings.this);
                View view = inflater.inflate(R.layout.text_input_status, null);
                final EditText input = view.findViewById(R.id.input);
                builder.setView(view);


                // Set up the buttons
                builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Timber.e(input.getText().toString());
                        // The text is sent to the other side with the own avatar URL; nothing
                        // is stored locally here.
                        sendPrivateDataUpdateMessage(input.getText().toString());

                    }
                });
                builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

                // The dialog is created before the watcher is attached, so the watcher can reach
                // its positive button.
                AlertDialog alertDialog = builder.create();

                input.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                        // The status must be longer than three characters: "abc" leaves OK
                        // disabled, "abcd" enables it.
                        if (s.length() > 3) {
                            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                        } else {
                            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });

                // The button can be disabled only after show(), because before that getButton has
                // no button to return.
                alertDialog.show();

                // initially disable the positive button
                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);


            }
        });

    }

    /**
     * Builds a privacy-control stanza carrying the user's own avatar URL and the given status
     * text, and sends it on the shared XMPP connection. Own profile data is read from the
     * "reg_response" JSON in default shared preferences and parsed with Gson. If the server_url
     * resource is S and the public image is "a.jpg", the avatar becomes
     * "S/uploads/avatar/original/a.jpg". Both JIDs are reduced to bare form. Connection,
     * interruption and JID-parsing failures are only printed, so the user gets no feedback and the
     * status is not retried.
     */
    private void sendPrivateDataUpdateMessage(String toSend) {

        UserResponse self = new Gson().fromJson(PreferenceManager.getDefaultSharedPreferences(this).getString("reg_response", null), UserResponse.class);
        String avatar = getString(R.string.server_url) + "/uploads/avatar/original/" + self.getData().getPublicImageUrl();
        try {
            XMPPService.getConnection().sendStanza(XMPPMessageProvider.getPrivacyControlMessage(JidCreate.bareFrom(otherUserJid), JidCreate.bareFrom(selfUserJid), avatar, toSend));
        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (XmppStringprepException e) {
            e.printStackTrace();
        }

    }

    /**
     * The comparison ignores case, so the "Default" written for new settings matches. Any other
     * stored value, such as a picked tone URI, shows "Custom".
     */
    private void setRingtoneStatus(UserSetting setting) {
        if (setting.getNotificationSound().equalsIgnoreCase("default")) {
            notificationSoundValue.setText("Default");
        } else
            notificationSoundValue.setText("Custom");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results from the tone picker (request 300) that were confirmed are handled. A null
        // picked URI leaves both the stored sound and the label unchanged.
        if (requestCode == 300 && resultCode == RESULT_OK) {
            Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
            if (uri != null) {
                Timber.e(uri.toString());
                // The picked URI is stored as a string, which setRingtoneStatus will then report
                // as "Custom".
                userSetting.setNotificationSound(uri.toString());
                userSettingManager.insertSetting(userSetting);
                setRingtoneStatus(userSetting);
            }
        }
    }

}
