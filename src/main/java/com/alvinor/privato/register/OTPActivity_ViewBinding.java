/*
 * Finds the mobile label, next button and pin view by id in a view tree and assigns them to the
 * activity's fields, clearing them on unbind. The one-argument constructor searches the window's
 * decor view, so it works only after setContentView.
 */
package com.alvinor.privato.register;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.chaos.view.PinView;
import com.alvinor.privato.R;

public class OTPActivity_ViewBinding implements Unbinder {
  private OTPActivity target;

  @UiThread
  public OTPActivity_ViewBinding(OTPActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OTPActivity_ViewBinding(OTPActivity target, View source) {
    this.target = target;

    target.mobile = Utils.findRequiredViewAsType(source, R.id.mobile, "field 'mobile'", TextView.class);
    target.nextButton = Utils.findRequiredViewAsType(source, R.id.next_otp_button, "field 'nextButton'", ImageButton.class);
    // A missing view or one of the wrong type throws here, naming the field in the message.
    target.otpPinView = Utils.findRequiredViewAsType(source, R.id.otp, "field 'otpPinView'", PinView.class);
  }

  @Override
  public void unbind() {
    OTPActivity target = this.target;
    // A second unbind throws because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mobile = null;
    target.nextButton = null;
    target.otpPinView = null;
  }
}
