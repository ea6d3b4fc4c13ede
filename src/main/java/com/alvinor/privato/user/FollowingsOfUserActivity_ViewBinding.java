/*
 * Binds FollowingsOfUserActivity's RecyclerView field to the R.id.requests view and clears it on
 * unbind; a missing or mistyped view makes the constructor throw, and a second unbind throws
 * because the target is cleared first.
 */
package com.alvinor.privato.user;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvinor.privato.R;

public class FollowingsOfUserActivity_ViewBinding implements Unbinder {
  private FollowingsOfUserActivity target;

  /**
   * Uses the window's decor view as the search root.
   */
  public FollowingsOfUserActivity_ViewBinding(FollowingsOfUserActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public FollowingsOfUserActivity_ViewBinding(FollowingsOfUserActivity target, View source) {
    this.target = target;

    target.requestList = Utils.findRequiredViewAsType(source, R.id.requests, "field 'requestList'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    FollowingsOfUserActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.requestList = null;
  }
}
