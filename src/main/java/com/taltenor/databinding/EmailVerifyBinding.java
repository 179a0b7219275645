/*
 * Declares typed, non-null references to six views of a layout: two CustomEditText fields and four
 * CustomTextView fields. A subclass finds these views in the inflated layout and passes them to
 * the protected constructor, which only stores them. The fields are final, so the references stay
 * fixed for the binding's whole lifetime.
 */
package com.taltenor.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;

import com.taltenor.widgets.CustomEditText;
import com.taltenor.widgets.CustomTextView;

public abstract class EmailVerifyBinding extends ViewDataBinding {
  @NonNull
  public final CustomTextView btnLogin;

  @NonNull
  public final CustomEditText etAccessCode;

  @NonNull
  public final CustomEditText etEmail;

  @NonNull
  public final CustomTextView tvResendCode;

  @NonNull
  public final CustomTextView tvResendCodeTimer;

  @NonNull
  public final CustomTextView tvSentEmail;

  protected EmailVerifyBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      CustomTextView btnLogin, CustomEditText etAccessCode, CustomEditText etEmail,
      CustomTextView tvResendCode, CustomTextView tvResendCodeTimer, CustomTextView tvSentEmail) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnLogin = btnLogin;
    this.etAccessCode = etAccessCode;
    this.etEmail = etEmail;
    this.tvResendCode = tvResendCode;
    this.tvResendCodeTimer = tvResendCodeTimer;
    this.tvSentEmail = tvSentEmail;
  }
}
