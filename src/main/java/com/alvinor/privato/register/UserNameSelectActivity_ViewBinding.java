/*
 * ButterKnife binding for UserNameSelectActivity. It finds the finish button, the status icon and
 * the username field by id under a root view and assigns them to the activity's package-visible
 * fields. unbind clears them again.
 */
package com.alvinor.privato.register;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvinor.privato.R;

public class UserNameSelectActivity_ViewBinding implements Unbinder {
  private UserNameSelectActivity target;

  public UserNameSelectActivity_ViewBinding(UserNameSelectActivity target) {
    // The window's decor view is the search root, so the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public UserNameSelectActivity_ViewBinding(UserNameSelectActivity target, View source) {
    this.target = target;

    // Each lookup fails if its id is missing from the layout or the view has a different type.
    target.finishButton = Utils.findRequiredViewAsType(source, R.id.finish_button, "field 'finishButton'", ImageButton.class);
    target.usernameStatus = Utils.findRequiredViewAsType(source, R.id.status, "field 'usernameStatus'", ImageView.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.username, "field 'userName'", EditText.class);
  }

  @Override
  public void unbind() {
    UserNameSelectActivity target = this.target;
    // Clearing target first makes unbind single-use: a second call throws instead of running
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.finishButton = null;
    target.usernameStatus = null;
    target.userName = null;
  }
}
