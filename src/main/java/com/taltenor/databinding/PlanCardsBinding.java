/*
 * Declares typed, non-null references to two parallel groups of views, each made of a CardView, an
 * ImageView and price and description CustomTextViews, plus an included toolbar binding. A
 * subclass finds the views and passes all nine references to the protected constructor. The
 * constructor stores them in final fields and registers the toolbar binding as contained in this
 * one. Parameters follow alphabetical order, so the two groups interleave instead of staying
 * together.
 */
package com.taltenor.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;

import com.taltenor.widgets.CustomTextView;

public abstract class PlanCardsBinding extends ViewDataBinding {
  @NonNull
  public final CardView cvMonthly;

  @NonNull
  public final CardView cvYearly;

  @NonNull
  public final ImageView ivMonthly;

  @NonNull
  public final ImageView ivYearly;

  @NonNull
  public final ToolbarTitleBaseBinding toolbar;

  @NonNull
  public final CustomTextView tvDescriptionMonthly;

  @NonNull
  public final CustomTextView tvDescriptionYearly;

  @NonNull
  public final CustomTextView tvPriceMonthly;

  @NonNull
  public final CustomTextView tvPriceYearly;

  protected PlanCardsBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      CardView cvMonthly, CardView cvYearly, ImageView ivMonthly, ImageView ivYearly,
      ToolbarTitleBaseBinding toolbar, CustomTextView tvDescriptionMonthly,
      CustomTextView tvDescriptionYearly, CustomTextView tvPriceMonthly,
      CustomTextView tvPriceYearly) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cvMonthly = cvMonthly;
    this.cvYearly = cvYearly;
    this.ivMonthly = ivMonthly;
    this.ivYearly = ivYearly;
    this.toolbar = toolbar;
    // Registered right after assignment, so it receives the stored toolbar.
    setContainedBinding(this.toolbar);
    this.tvDescriptionMonthly = tvDescriptionMonthly;
    this.tvDescriptionYearly = tvDescriptionYearly;
    this.tvPriceMonthly = tvPriceMonthly;
    this.tvPriceYearly = tvPriceYearly;
  }
}
