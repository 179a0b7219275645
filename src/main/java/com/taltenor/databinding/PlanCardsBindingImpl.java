/*
 * Builds the concrete binding for a LinearLayout root that includes a toolbar and holds two card
 * groups. mapBindings fills a ten-slot array from the include and id tables. The private
 * constructor casts the slots into the base constructor's alphabetical parameter order.
 * invalidateAll, hasPendingBindings and executeBindings each handle this binding's dirty flags and
 * then the toolbar binding.
 */
package com.taltenor.databinding;

import android.databinding.DataBindingComponent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.taltenor.R;
import com.taltenor.widgets.CustomTextView;

public class PlanCardsBindingImpl extends PlanCardsBinding {
  @Nullable
  private static final IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = new IncludedLayouts(10);
    // The toolbar included in the root at slot 0 is stored at slot 1.
    sIncludes.setIncludes(0, new String[] {"toolbar"}, new int[] {1}, new int[] {R.layout.toolbar});
    sViewsWithIds = new SparseIntArray();
    // Each card group takes four consecutive slots in the order card, price, description, image:
    // monthly uses 2 to 5 and yearly uses 6 to 9.
    sViewsWithIds.put(R.id.cvMonthly, 2);
    sViewsWithIds.put(R.id.tvPriceMonthly, 3);
    sViewsWithIds.put(R.id.tvDescriptionMonthly, 4);
    sViewsWithIds.put(R.id.ivMonthly, 5);
    sViewsWithIds.put(R.id.cvYearly, 6);
    sViewsWithIds.put(R.id.tvPriceYearly, 7);
    sViewsWithIds.put(R.id.tvDescriptionYearly, 8);
    sViewsWithIds.put(R.id.ivYearly, 9);
  }
  /**
   * Starts as all ones; the constructor's invalidateAll replaces that with 0x2.
   */
  private long mDirtyFlags = -1L;
  @NonNull
  private final LinearLayout rootLayout;

  public PlanCardsBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
  }
  private PlanCardsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The reordering in practice: cvYearly is the second parameter but slot 6, and tvPriceMonthly
    // is the eighth parameter but slot 3.
    super(bindingComponent, root, 1
        , (CardView) bindings[2]
        , (CardView) bindings[6]
        , (ImageView) bindings[5]
        , (ImageView) bindings[9]
        , (ToolbarTitleBaseBinding) bindings[1]
        , (CustomTextView) bindings[4]
        , (CustomTextView) bindings[8]
        , (CustomTextView) bindings[3]
        , (CustomTextView) bindings[7]
        );
    // The root is slot 0; clearing its tag and setting the root tag let the binding be found from
    // the root view.
    this.rootLayout = (LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  // Marks everything dirty, including the included toolbar, and schedules a rebind.
  @Override
  public void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 0x2L;
    }
    // The toolbar is invalidated too, so one rebind refreshes both layouts.
    toolbar.invalidateAll();
    requestRebind();
  }

  // Pending when this binding or the included toolbar is dirty.
  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    // Reached only when this binding is clean; a dirty toolbar still makes the result true.
    if (toolbar.hasPendingBindings()) {
      return true;
    }
    return false;
  }

  // Clears the dirty flags and runs the included toolbar's bindings.
  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // The toolbar's bindings run inside this binding's pass.
    executeBindingsOn(toolbar);
  }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns false for any id, since the layout defines no variables.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No field is observed, so nothing here requests a rebind.
        return false;
    }
}
