package com.taltenor.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.LinearLayout;

import com.taltenor.widgets.CustomTextView;

public abstract class LinearToolbarBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final ToolbarTitleBaseBinding toolbar;

  @NonNull
  public final CustomTextView textFirst;

  @NonNull
  public final CustomTextView textSecond;

  @NonNull
  public final CustomTextView textThird;

  protected LinearToolbarBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      LinearLayout rootLayout, ToolbarTitleBaseBinding toolbar, CustomTextView textFirst,
      CustomTextView textSecond, CustomTextView textThird) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.toolbar = toolbar;
    setContainedBinding(this.toolbar);
    this.textFirst = textFirst;
    this.textSecond = textSecond;
    this.textThird = textThird;
  }
}
