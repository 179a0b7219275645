/*
 * Declares typed, non-null references to a CustomEditText and two CustomTextViews. The protected
 * constructor takes them from a subclass and stores each in a final field; this binding has no
 * included layouts.
 */
package com.taltenor.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;

import com.taltenor.widgets.CustomEditText;
import com.taltenor.widgets.CustomTextView;

public abstract class SkipLoginBinding extends ViewDataBinding {
  @NonNull
  public final CustomTextView btnLogin;

  @NonNull
  public final CustomEditText etEmail;

  @NonNull
  public final CustomTextView tvSkip;

  protected SkipLoginBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      CustomTextView btnLogin, CustomEditText etEmail, CustomTextView tvSkip) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnLogin = btnLogin;
    this.etEmail = etEmail;
    this.tvSkip = tvSkip;
  }
}
