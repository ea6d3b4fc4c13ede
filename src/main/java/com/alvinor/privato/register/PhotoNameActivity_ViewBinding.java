/*
 * ButterKnife binding for PhotoNameActivity. It looks up the name and about fields and the finish
 * button by id under a root view and assigns them to the activity's package-visible fields. unbind
 * clears them again.
 */
package com.alvinor.privato.register;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvinor.privato.R;

public class PhotoNameActivity_ViewBinding implements Unbinder {
  private PhotoNameActivity target;

  public PhotoNameActivity_ViewBinding(PhotoNameActivity target) {
    // The window's decor view is the search root, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  public PhotoNameActivity_ViewBinding(PhotoNameActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is absent from the layout or the view has another
    // type.
    target.name = Utils.findRequiredViewAsType(source, R.id.userName, "field 'name'", EditText.class);
    target.about = Utils.findRequiredViewAsType(source, R.id.userAbout, "field 'about'", EditText.class);
    target.finishButton = Utils.findRequiredViewAsType(source, R.id.finish_button, "field 'finishButton'", ImageButton.class);
  }

  @Override
  public void unbind() {
    PhotoNameActivity target = this.target;
    // unbind works once. The target is cleared first, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.about = null;
    target.finishButton = null;
  }
}
