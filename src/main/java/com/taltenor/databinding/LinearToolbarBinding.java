/*
 * Declares typed, non-null references to a LinearLayout, three CustomTextViews and an included
 * toolbar binding. The protected constructor only stores them in final fields and registers the
 * toolbar as a contained binding, so the toolbar is handled as a child of this binding.
 */
package com.taltenor.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.LinearLayout;

import com.taltenor.widgets.CustomTextView;

public abstract class LinearToolbarBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout llUserName;

  @NonNull
  public final ToolbarTitleBaseBinding toolbar;

  @NonNull
  public final CustomTextView tvAccountType;

  @NonNull
  public final CustomTextView tvEmail;

  @NonNull
  public final CustomTextView tvUserName;

  protected LinearToolbarBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      LinearLayout llUserName, ToolbarTitleBaseBinding toolbar, CustomTextView tvAccountType,
      CustomTextView tvEmail, CustomTextView tvUserName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.llUserName = llUserName;
    this.toolbar = toolbar;
    // Linking happens after the toolbar field is assigned, matching the other bindings that hold a
    // toolbar.
    setContainedBinding(this.toolbar);
    this.tvAccountType = tvAccountType;
    this.tvEmail = tvEmail;
    this.tvUserName = tvUserName;
  }
}
