/*
 * A Butter Knife binding for ChatScreenActivity. The constructor finds nine views by ID under a
 * root view and stores them in the activity's fields. unbind() sets those same fields to null and
 * can run only once.
 */
package com.alvinor.privato.chat;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvinor.privato.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class ChatScreenActivity_ViewBinding implements Unbinder {
  private ChatScreenActivity target;

  /**
   * Uses the window's decor view as the root, so the activity must already have called
   * setContentView or the lookups fail.
   */
  public ChatScreenActivity_ViewBinding(ChatScreenActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ChatScreenActivity_ViewBinding(ChatScreenActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the ID is missing or the view has another type; the quoted
    // field name is used in that error message.
    target.messageList = Utils.findRequiredViewAsType(source, R.id.reyclerview_message_list, "field 'messageList'", RecyclerView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", RelativeLayout.class);
    target.backButton = Utils.findRequiredViewAsType(source, R.id.backbutton, "field 'backButton'", ImageButton.class);
    target.nameOfUserChattingWith = Utils.findRequiredViewAsType(source, R.id.name, "field 'nameOfUserChattingWith'", TextView.class);
    target.lastSeenStatus = Utils.findRequiredViewAsType(source, R.id.last_seen, "field 'lastSeenStatus'", TextView.class);
    target.sendTextMessage = Utils.findRequiredViewAsType(source, R.id.send_button, "field 'sendTextMessage'", ImageButton.class);
    target.otherUserImage = Utils.findRequiredViewAsType(source, R.id.user_image, "field 'otherUserImage'", CircleImageView.class);
    target.attachmentView = Utils.findRequiredViewAsType(source, R.id.file_input, "field 'attachmentView'", ImageButton.class);
    target.messageBodyText = Utils.findRequiredViewAsType(source, R.id.text_input, "field 'messageBodyText'", EditText.class);
  }

  @Override
  public void unbind() {
    ChatScreenActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so a second unbind() hits the check above and throws.
    this.target = null;

    target.messageList = null;
    target.toolbar = null;
    target.backButton = null;
    target.nameOfUserChattingWith = null;
    target.lastSeenStatus = null;
    target.sendTextMessage = null;
    target.otherUserImage = null;
    target.attachmentView = null;
    target.messageBodyText = null;
  }
}
