/*
 * Builds the concrete binding for a layout with a LinearLayout root and three views that carry
 * ids. mapBindings fills a four-slot array with the root first, and the private constructor casts
 * the slots to the base class's types. With no includes or variables, the remaining methods only
 * track a dirty flag.
 */
package com.taltenor.databinding;

import android.databinding.DataBindingComponent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.taltenor.R;
import com.taltenor.widgets.CustomEditText;
import com.taltenor.widgets.CustomTextView;

public class SkipLoginBindingImpl extends SkipLoginBinding {
  @Nullable
  private static final IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // There are no included layouts, so null is passed on to mapBindings.
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // Slots run 1 to 3 in layout order (tvSkip, etEmail, btnLogin), while the base constructor
    // takes them reversed as 3, 2, 1.
    sViewsWithIds.put(R.id.tvSkip, 1);
    sViewsWithIds.put(R.id.etEmail, 2);
    sViewsWithIds.put(R.id.btnLogin, 3);
  }
  /**
   * All bits start set, so the binding counts as pending from construction.
   */
  private long mDirtyFlags = -1L;
  @NonNull
  private final LinearLayout rootLayout;

  public SkipLoginBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }
  private SkipLoginBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Passes 0 as the local field count, as the other bindings without a toolbar do.
    super(bindingComponent, root, 0
        , (CustomTextView) bindings[3]
        , (CustomEditText) bindings[2]
        , (CustomTextView) bindings[1]
        );
    this.rootLayout = (LinearLayout) bindings[0];
    // The root LinearLayout at slot 0 has its tag cleared once mapping is done.
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  // Marks everything dirty and schedules a rebind.
  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Assigns the single flag 0x1 outright; with no variables there is no other bit to preserve.
      mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // Any nonzero value, whether the initial -1 or 0x1, means pending.
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  // Nothing is bound here; only the dirty flags are cleared.
  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // Swapped under the lock used by invalidateAll, so a flag set after the swap survives for the
    // next pass.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
  }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Any variable id is refused, since the layout declares none.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false, because no field is observed.
        return false;
    }
}
