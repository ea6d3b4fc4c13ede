/*
 * Connects EditProfileActivity's five view fields to the views with matching ids, and disconnects
 * them again on unbind. The one-argument constructor searches the window's decor view. Each lookup
 * throws if a view is missing or of another type, so layout ids and field types must agree.
 */
package com.alvinor.privato.user;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvinor.privato.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class EditProfileActivity_ViewBinding implements Unbinder {
  private EditProfileActivity target;

  public EditProfileActivity_ViewBinding(EditProfileActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public EditProfileActivity_ViewBinding(EditProfileActivity target, View source) {
    this.target = target;

    target.profileImageView = Utils.findRequiredViewAsType(source, R.id.user_profile_image, "field 'profileImageView'", CircleImageView.class);
    target.userNameUneditableText = Utils.findRequiredViewAsType(source, R.id.username, "field 'userNameUneditableText'", EditText.class);
    target.aboutText = Utils.findRequiredViewAsType(source, R.id.about, "field 'aboutText'", EditText.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", EditText.class);
    target.saveButton = Utils.findRequiredViewAsType(source, R.id.save, "field 'saveButton'", TextView.class);
  }

  /**
   * Clears the stored target before nulling the fields, so a second unbind call hits the null
   * check and throws instead of running twice.
   */
  @Override
  public void unbind() {
    EditProfileActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.profileImageView = null;
    target.userNameUneditableText = null;
    target.aboutText = null;
    target.name = null;
    target.saveButton = null;
  }
}
