/*
 * ButterKnife binding for ChatUserSettings: it resolves each of the activity's twelve @BindView
 * fields by resource id and releases them again. The one-argument constructor searches the
 * window's decor view, which is what ButterKnife.bind(activity) uses. The two-argument constructor
 * does the lookups, and findRequiredViewAsType fails with an exception naming the field when a
 * view is absent or of the wrong type. The layout must therefore contain all twelve ids with
 * matching view classes. unbind nulls every field and forgets the target, so the binding can be
 * released only once.
 */
package com.alvinor.privato.user;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvinor.privato.R;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Holds the activity only until unbind, which uses the null value to detect a second call.
 */
public class ChatUserSettings_ViewBinding implements Unbinder {
  private ChatUserSettings target;

  public ChatUserSettings_ViewBinding(ChatUserSettings target) {
    this(target, target.getWindow().getDecorView());
  }

  public ChatUserSettings_ViewBinding(ChatUserSettings target, View source) {
    this.target = target;

    // The quoted field names appear only in the error raised when a lookup fails.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.circleImageView = Utils.findRequiredViewAsType(source, R.id.user_image, "field 'circleImageView'", CircleImageView.class);
    target.notificationSound = Utils.findRequiredViewAsType(source, R.id.notification_sound, "field 'notificationSound'", RelativeLayout.class);
    target.toggleNotificationPreview = Utils.findRequiredViewAsType(source, R.id.notification_preview_toggle, "field 'toggleNotificationPreview'", SwitchCompat.class);
    target.toggleMuteNotification = Utils.findRequiredViewAsType(source, R.id.mute_notification_toggle, "field 'toggleMuteNotification'", SwitchCompat.class);
    target.toggleAutoDownload = Utils.findRequiredViewAsType(source, R.id.auto_download_media_toggle, "field 'toggleAutoDownload'", SwitchCompat.class);
    target.customStatus = Utils.findRequiredViewAsType(source, R.id.custom, "field 'customStatus'", RelativeLayout.class);
    target.customStatusValue = Utils.findRequiredViewAsType(source, R.id.custom_status_value, "field 'customStatusValue'", TextView.class);
    target.mediaCount = Utils.findRequiredViewAsType(source, R.id.all_media_value, "field 'mediaCount'", TextView.class);
    target.notificationSoundValue = Utils.findRequiredViewAsType(source, R.id.notification_sound_value, "field 'notificationSoundValue'", TextView.class);
    target.mediaContainer = Utils.findRequiredViewAsType(source, R.id.media, "field 'mediaContainer'", RelativeLayout.class);
    target.customStatusTextForMe = Utils.findRequiredViewAsType(source, R.id.custom_status_for_me, "field 'customStatusTextForMe'", TextView.class);
  }

  @Override
  public void unbind() {
    ChatUserSettings target = this.target;
    // A second unbind is rejected rather than silently repeated.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the activity's references to its views after unbinding.
    target.toolbar = null;
    target.circleImageView = null;
    target.notificationSound = null;
    target.toggleNotificationPreview = null;
    target.toggleMuteNotification = null;
    target.toggleAutoDownload = null;
    target.customStatus = null;
    target.customStatusValue = null;
    target.mediaCount = null;
    target.notificationSoundValue = null;
    target.mediaContainer = null;
    target.customStatusTextForMe = null;
  }
}
