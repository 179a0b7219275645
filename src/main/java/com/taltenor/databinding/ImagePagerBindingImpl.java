/*
 * Builds the ImagePagerBinding from a root LinearLayout. The public constructor has mapBindings
 * fill an 8-slot array, guided by an include table and a view-id table, and the private
 * constructor casts the slots and passes them to the parent. The toolbar is an included layout
 * with its own binding, so invalidateAll, hasPendingBindings and executeBindings each act on it as
 * well. Pending work for this binding is one dirty-flag word guarded by the instance lock, and no
 * variables or observed fields are accepted.
 */
package com.taltenor.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.taltenor.R;

public class ImagePagerBindingImpl extends ImagePagerBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // The include sits directly in the root (slot 0) under the tag "toolbar_blue". Its
        // binding, built from R.layout.toolbar_blue, goes to slot 1, so the view ids start at slot
        // 2.
        sIncludes = new ViewDataBinding.IncludedLayouts(8);
        sIncludes.setIncludes(0
                , new String[]{"toolbar_blue"}
                , new int[]{1}
                , new int[]{R.layout.toolbar_blue});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.pager, 2);
        // Ids need not match field names: R.id.llBottom_unlock fills llBottom, and R.id.ivShare,
        // ivUnlock, ivRotate and ivDelete fill the fields with the same stem ending in Button.
        sViewsWithIds.put(R.id.llBottom_unlock, 3);
        sViewsWithIds.put(R.id.ivShare, 4);
        sViewsWithIds.put(R.id.ivUnlock, 5);
        sViewsWithIds.put(R.id.ivRotate, 6);
        sViewsWithIds.put(R.id.ivDelete, 7);
    }

    @NonNull
    private final LinearLayout rootLayout;
    private long dirtyFlags = -1;

    public ImagePagerBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private ImagePagerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast must line up with the tables: bindings[7] (R.id.ivDelete) is the first
        // argument, and bindings[1], the toolbar binding, is the last.
        super(bindingComponent, root, 1
                , (android.support.v7.widget.AppCompatImageView) bindings[7]
                , (android.support.v7.widget.AppCompatImageView) bindings[6]
                , (android.support.v7.widget.AppCompatImageView) bindings[4]
                , (android.support.v7.widget.AppCompatImageView) bindings[5]
                , (android.widget.LinearLayout) bindings[3]
                , (android.support.v4.view.ViewPager) bindings[2]
                , (com.taltenor.databinding.ToolbarTitleLayoutBaseBinding) bindings[1]);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // One local field is passed to the super constructor, so the full-invalidate mark is
            // bit 1 (0x2).
            dirtyFlags = 0x2L;
        }
        // Without this, the toolbar's own views would not be marked for rebinding.
        toolbar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // Pending work inside the included toolbar also counts, even when this binding's own flags
        // are clear.
        if (toolbar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // The included toolbar's pending bindings run within this same pass.
        executeBindingsOn(toolbar);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
