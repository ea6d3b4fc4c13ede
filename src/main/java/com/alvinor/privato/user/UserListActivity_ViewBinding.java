/*
 * Binds the requestList field of UserListActivity to the R.id.requests view and clears it again on
 * unbind.
 */
package com.alvinor.privato.user;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvinor.privato.R;

public class UserListActivity_ViewBinding implements Unbinder {
  private UserListActivity target;

  public UserListActivity_ViewBinding(UserListActivity target) {
    // With no source view given, the view is looked up from the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public UserListActivity_ViewBinding(UserListActivity target, View source) {
    this.target = target;

    target.requestList = Utils.findRequiredViewAsType(source, R.id.requests, "field 'requestList'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    UserListActivity target = this.target;
    // Because target is set to null on the first unbind, a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.requestList = null;
  }
}
