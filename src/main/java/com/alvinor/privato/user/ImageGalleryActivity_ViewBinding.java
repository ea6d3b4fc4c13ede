/*
 * Binds ImageGalleryActivity's DragPhotoView field and wires the R.id.backbutton view to its
 * backPressed method; unbind reverses both and throws if called twice.
 */
package com.alvinor.privato.user;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alvinor.privato.R;
import com.wingsofts.dragphotoview.DragPhotoView;

public class ImageGalleryActivity_ViewBinding implements Unbinder {
  private ImageGalleryActivity target;

  /**
   * Kept only so unbind can detach the click listener from the back button.
   */
  private View view7f0a0070;

  public ImageGalleryActivity_ViewBinding(ImageGalleryActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ImageGalleryActivity_ViewBinding(final ImageGalleryActivity target, View source) {
    this.target = target;

    View view;
    target.imageView = Utils.findRequiredViewAsType(source, R.id.image_data, "field 'imageView'", DragPhotoView.class);
    view = Utils.findRequiredView(source, R.id.backbutton, "method 'backPressed'");
    view7f0a0070 = view;
    // DebouncingOnClickListener ignores a second click that arrives before the first has been
    // handled, so a rapid double tap calls backPressed only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.backPressed(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    ImageGalleryActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;

    view7f0a0070.setOnClickListener(null);
    view7f0a0070 = null;
  }
}
