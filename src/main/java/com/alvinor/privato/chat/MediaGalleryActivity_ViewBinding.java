/*
 * A Butter Knife binding for MediaGalleryActivity. The constructor finds the grid, the name text
 * and the delete button by ID under a root view and stores them in the activity's fields. unbind()
 * sets them to null and throws if it is called a second time.
 */
package com.alvinor.privato.chat;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.alvinor.privato.R;

public class MediaGalleryActivity_ViewBinding implements Unbinder {
  private MediaGalleryActivity target;

  /**
   * The decor view is used as the root, so setContentView must have run before this.
   */
  public MediaGalleryActivity_ViewBinding(MediaGalleryActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MediaGalleryActivity_ViewBinding(MediaGalleryActivity target, View source) {
    this.target = target;

    // Throws if the ID is missing from the layout or the view has another type.
    target.mediaContainer = Utils.findRequiredViewAsType(source, R.id.gallery_container, "field 'mediaContainer'", RecyclerView.class);
    target.nameTextView = Utils.findRequiredViewAsType(source, R.id.name_text, "field 'nameTextView'", TextView.class);
    target.deleteActionButton = Utils.findRequiredViewAsType(source, R.id.delete, "field 'deleteActionButton'", FloatingActionButton.class);
  }

  @Override
  public void unbind() {
    MediaGalleryActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so that a repeated unbind() fails at the check above.
    this.target = null;

    target.mediaContainer = null;
    target.nameTextView = null;
    target.deleteActionButton = null;
  }
}
