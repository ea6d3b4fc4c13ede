/*
 * Holds direct references to the six TextViews of the settings layout, looked up once in the
 * constructor. It has no variables or observed fields, so every binding hook returns at once and
 * nothing is ever re-bound.
 */
package com.alvinor.privato.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.alvinor.privato.R;

/**
 * Binding of layout/activity_more_settings, written like the data-binding compiler's output.
 */
public class ActivityMoreSettingsBinding extends ViewDataBinding {
  @NonNull
  public final TextView account;

  @NonNull
  public final TextView chat;

  @NonNull
  public final TextView logout;

  @NonNull
  public final TextView notification;

  @NonNull
  public final TextView requests;

  @NonNull
  public final TextView share;

  public ActivityMoreSettingsBinding(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // The 0 tells the base class there are no observable fields to track.
    super(bindingComponent, root, 0);
    // Each id must be present in the layout, or findViewById leaves that field null.
    this.account = root.findViewById(R.id.account);
    this.chat = root.findViewById(R.id.chat);
    this.logout = root.findViewById(R.id.logout);
    this.notification = root.findViewById(R.id.notification);
    this.requests = root.findViewById(R.id.requests);
    this.share = root.findViewById(R.id.share);
    // Tags the root so DataBindingUtil.getBinding can later find this binding from the view.
    setRootTag(root);
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // Refuses every variable id by returning false.
    return false;
  }

  @Override
  protected void executeBindings() {
  }

  @Override
  public void invalidateAll() {
  }

  @Override
  public boolean hasPendingBindings() {
    return false;
  }
}
