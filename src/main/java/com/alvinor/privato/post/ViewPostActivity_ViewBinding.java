/*
 * Finds the activity's RecyclerView and Toolbar by id in a view tree, assigns them to its fields,
 * and clears them again on unbind. The one-argument constructor searches the window's decor view,
 * so it works only after setContentView has installed the layout.
 */
package com.alvinor.privato.post;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvinor.privato.R;

public class ViewPostActivity_ViewBinding implements Unbinder {
  private ViewPostActivity target;

  @UiThread
  public ViewPostActivity_ViewBinding(ViewPostActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ViewPostActivity_ViewBinding(ViewPostActivity target, View source) {
    this.target = target;

    // A missing view or one of the wrong type throws at this point, and the message carries the
    // quoted field name.
    target.posts = Utils.findRequiredViewAsType(source, R.id.posts, "field 'posts'", RecyclerView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    ViewPostActivity target = this.target;
    // target is set to null on the first unbind, so a second call fails here instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.posts = null;
    target.toolbar = null;
  }
}
