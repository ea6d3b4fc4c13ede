/*
 * Connects SearchActivity's three annotated view fields to views in its layout and clears them
 * again. The one-argument constructor searches the activity's window, while the two-argument one
 * searches any given root view. unbind nulls the fields and may run only once.
 */
package com.alvinor.privato.search;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvinor.privato.R;

public class SearchActivity_ViewBinding implements Unbinder {
  private SearchActivity target;

  public SearchActivity_ViewBinding(SearchActivity target) {
    // The window's decor view is the root, so every view in the activity's layout can be found.
    this(target, target.getWindow().getDecorView());
  }

  public SearchActivity_ViewBinding(SearchActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type, and the
    // quoted field name appears in that error.
    target.searchUser = Utils.findRequiredViewAsType(source, R.id.search_box, "field 'searchUser'", EditText.class);
    target.userResults = Utils.findRequiredViewAsType(source, R.id.userresult, "field 'userResults'", RecyclerView.class);
    target.errorTextView = Utils.findRequiredViewAsType(source, R.id.error, "field 'errorTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    SearchActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so this binding no longer holds the
    // activity.
    this.target = null;

    target.searchUser = null;
    target.userResults = null;
    target.errorTextView = null;
  }
}
