/*
 * Builds the ActivityVideoListBinding. The public constructor has mapBindings walk the root view
 * into a 14-slot array, and the private constructor casts each slot to its view type and passes it
 * to the abstract parent. Two static tables steer that walk: one names the included toolbar layout
 * and one gives the slot for each view id. A dirty-flag word, guarded by the instance lock,
 * records pending work; invalidateAll sets it and requests a rebind, and executeBindings clears it
 * and runs the toolbar's own bindings.
 */
package com.taltenor.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import com.taltenor.R;

public class ActivityVideoListBindingImpl extends ActivityVideoListBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // The size 14 matches the slot count passed to mapBindings. Slot 1 holds the view that
        // contains an include tagged "toolbar", and that include's binding, built from
        // R.layout.toolbar, goes to slot 2.
        sIncludes = new ViewDataBinding.IncludedLayouts(14);
        sIncludes.setIncludes(1
                , new String[]{"toolbar"}
                , new int[]{2}
                , new int[]{R.layout.toolbar});
        // Maps each view id to its slot. Slot 0 is the root, slot 1 is found by its tag and slot 2
        // comes from the include, so the ids start at 3.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tvSize, 3);
        sViewsWithIds.put(R.id.rvVideoList, 4);
        sViewsWithIds.put(R.id.tvError, 5);
        sViewsWithIds.put(R.id.adView, 6);
        sViewsWithIds.put(R.id.llBottom_unlock, 7);
        sViewsWithIds.put(R.id.ivUnlock, 8);
        sViewsWithIds.put(R.id.ivDelete, 9);
        sViewsWithIds.put(R.id.viewFloat, 10);
        // Ids need not match field names: slot 11, from R.id.fab, becomes fabMenu, and slots 12
        // and 13, from R.id.ivCamera and R.id.ivGallery, become fabCamera and fabGallery.
        sViewsWithIds.put(R.id.fab, 11);
        sViewsWithIds.put(R.id.ivCamera, 12);
        sViewsWithIds.put(R.id.ivGallery, 13);
    }

    @NonNull
    private final FrameLayout rootFrame;
    /**
     * Starts at -1, with all bits set, until the constructor's invalidateAll replaces it with 0x2;
     * zero means nothing is pending.
     */
    private long dirtyFlags = -1;

    public ActivityVideoListBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }

    private ActivityVideoListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the local field count. Each cast index must agree with sViewsWithIds or
        // sIncludes; for example, bindings[6] is the view with R.id.adView and bindings[2] is the
        // included toolbar binding.
        super(bindingComponent, root, 1
                , (com.google.android.gms.ads.AdView) bindings[6]
                , (com.github.clans.fab.FloatingActionMenu) bindings[11]
                , (com.github.clans.fab.FloatingActionButton) bindings[12]
                , (android.widget.LinearLayout) bindings[9]
                , (com.github.clans.fab.FloatingActionButton) bindings[13]
                , (android.widget.LinearLayout) bindings[8]
                , (android.widget.LinearLayout) bindings[7]
                , (android.widget.LinearLayout) bindings[1]
                , (android.support.v7.widget.RecyclerView) bindings[4]
                , (com.taltenor.databinding.ToolbarTitleBaseBinding) bindings[2]
                , (com.taltenor.widgets.CustomTextView) bindings[5]
                , (com.taltenor.widgets.CustomTextView) bindings[3]
                , (android.view.View) bindings[10]);
        // After mapping, the tag on llTop and on the root is cleared, so the views no longer carry
        // the marker that mapBindings read.
        this.llTop.setTag(null);
        this.rootFrame = (FrameLayout) bindings[0];
        this.rootFrame.setTag(null);
        setRootTag(root);
        // Called last because it reaches into toolbar, which the super constructor has just
        // assigned.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // One local field is passed to the super constructor, so the full-invalidate mark sits
            // at bit 1 (0x2).
            dirtyFlags = 0x2L;
        }
        // Invalidating this binding alone would leave the included toolbar's views stale, so the
        // toolbar is invalidated too.
        toolbar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Own flags are checked under the lock and the toolbar's state outside it, so pending work
        // in either one reports true.
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        if (toolbar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing in one locked step means an invalidate that arrives after this
        // point sets fresh bits for the next pass instead of being lost.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // The included toolbar's pending bindings run within this same pass.
        executeBindingsOn(toolbar);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returning false for every id tells callers that this binding holds no variable under
        // that id.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No change to an observed field ever triggers a rebind here.
        return false;
    }
}
