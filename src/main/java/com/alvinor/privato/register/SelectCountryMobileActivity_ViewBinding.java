/*
 * ButterKnife binding for SelectCountryMobileActivity. It finds the country field, the prefixed
 * number field and the next button by id under a root view and assigns them to the activity's
 * package-visible fields. unbind nulls them again.
 */
package com.alvinor.privato.register;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvinor.privato.R;
import com.alvinor.privato.uicomponent.PrefixEditText;

public class SelectCountryMobileActivity_ViewBinding implements Unbinder {
  private SelectCountryMobileActivity target;

  public SelectCountryMobileActivity_ViewBinding(SelectCountryMobileActivity target) {
    // Searches from the window's decor view, so the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public SelectCountryMobileActivity_ViewBinding(SelectCountryMobileActivity target, View source) {
    this.target = target;

    target.countryName = Utils.findRequiredViewAsType(source, R.id.countryName, "field 'countryName'", EditText.class);
    // The mobileNumber id must resolve to a PrefixEditText, because the activity calls getPrefix
    // and setPrefix on it. A missing view or a wrong type makes this lookup fail.
    target.prefixEditText = Utils.findRequiredViewAsType(source, R.id.mobileNumber, "field 'prefixEditText'", PrefixEditText.class);
    target.nextButton = Utils.findRequiredViewAsType(source, R.id.next_button, "field 'nextButton'", ImageButton.class);
  }

  @Override
  public void unbind() {
    SelectCountryMobileActivity target = this.target;
    // The target is cleared before the fields, so calling unbind twice throws instead of clearing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.countryName = null;
    target.prefixEditText = null;
    target.nextButton = null;
  }
}
