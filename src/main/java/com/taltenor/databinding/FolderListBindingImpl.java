/*
 * Builds the concrete binding for a layout whose FrameLayout root holds a LinearLayout containing
 * an included toolbar. mapBindings fills a fifteen-slot array from the include table and the id
 * table. The private constructor casts the slots in the base constructor's parameter order.
 * Invalidation, pending checks and execution each also reach into the toolbar binding, so the
 * toolbar is refreshed whenever this binding is.
 */
package com.taltenor.databinding;

import android.databinding.DataBindingComponent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.taltenor.R;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.taltenor.widgets.CustomTextView;

public class FolderListBindingImpl extends FolderListBinding {
  @Nullable
  private static final IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = new IncludedLayouts(15);
    // The include inside the view at slot 1 (llContent) is bound from R.layout.toolbar and stored
    // at slot 2, which is why slot 2 is cast to ToolbarTitleBaseBinding.
    sIncludes.setIncludes(1, new String[] {"toolbar"}, new int[] {2}, new int[] {R.layout.toolbar});
    sViewsWithIds = new SparseIntArray();
    // Ids take slots 3 to 14, after the root at 0, llContent at 1 and the toolbar at 2; the 15
    // passed to mapBindings equals that slot count.
    sViewsWithIds.put(R.id.tvSize, 3);
    sViewsWithIds.put(R.id.rvImageFolders, 4);
    sViewsWithIds.put(R.id.tvError, 5);
    sViewsWithIds.put(R.id.viewFloat, 6);
    sViewsWithIds.put(R.id.fabMenu, 7);
    sViewsWithIds.put(R.id.fabCaptureImage, 8);
    sViewsWithIds.put(R.id.fabCaptureVideo, 9);
    sViewsWithIds.put(R.id.fabPickImage, 10);
    sViewsWithIds.put(R.id.fabPickVideo, 11);
    sViewsWithIds.put(R.id.llBottom_unlock, 12);
    sViewsWithIds.put(R.id.ivUnlock, 13);
    sViewsWithIds.put(R.id.ivDelete, 14);
  }
  /**
   * All bits stay set until the constructor's invalidateAll narrows the value to 0x2.
   */
  private long mDirtyFlags = -1L;
  @NonNull
  private final FrameLayout rootFrame;

  public FolderListBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
  }
  private FolderListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Passes 1 as the local field count here, while the bindings without a toolbar pass 0.
    super(bindingComponent, root, 1
        , (FloatingActionButton) bindings[8]
        , (FloatingActionButton) bindings[9]
        , (FloatingActionMenu) bindings[7]
        , (FloatingActionButton) bindings[10]
        , (FloatingActionButton) bindings[11]
        , (LinearLayout) bindings[14]
        , (LinearLayout) bindings[13]
        , (LinearLayout) bindings[12]
        , (LinearLayout) bindings[1]
        , (RecyclerView) bindings[4]
        , (ToolbarTitleBaseBinding) bindings[2]
        , (CustomTextView) bindings[5]
        , (CustomTextView) bindings[3]
        , (View) bindings[6]
        );
    // llContent is not in the id table, so mapBindings finds it at slot 1 by its tag; that tag is
    // cleared here, like the root's.
    this.llContent.setTag(null);
    this.rootFrame = (FrameLayout) bindings[0];
    this.rootFrame.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  // Marks everything dirty, including the included toolbar, and schedules a rebind.
  @Override
  public void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 0x2L;
    }
    // Invalidating the toolbar as well means a full rebind refreshes the included layout, not only
    // this one.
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
    // Checked outside this binding's lock, so a dirty toolbar on its own still reports pending
    // work.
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
    // executeBindingsOn runs the toolbar's pending bindings inside this pass, after this binding's
    // own flags are cleared.
    executeBindingsOn(toolbar);
  }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No layout variables exist, so any variable id is refused with false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false, because no observed field can trigger a rebind.
        return false;
    }
}
