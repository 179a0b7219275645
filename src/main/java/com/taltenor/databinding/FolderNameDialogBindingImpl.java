/*
 * Builds the FolderNameDialogBinding. The public constructor lets mapBindings fill a 6-slot array
 * from the root using a view-id table, and the private constructor casts each slot and passes it
 * to the parent. No layouts are included, so sIncludes is null. Pending work is a single
 * dirty-flag word under the instance lock: invalidateAll sets it and requests a rebind, and
 * executeBindings only clears it, because no expressions, variables or observed fields are bound.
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

public class FolderNameDialogBindingImpl extends FolderNameDialogBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Slot 0 is the root FrameLayout, and the five ids take slots 1 to 5, which gives the 6
        // slots passed to mapBindings.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tvTitle, 1);
        sViewsWithIds.put(R.id.tilFolderName, 2);
        sViewsWithIds.put(R.id.etFolderName, 3);
        sViewsWithIds.put(R.id.tvCancel, 4);
        sViewsWithIds.put(R.id.tvOk, 5);
    }

    @NonNull
    private final FrameLayout rootFrame;
    private long dirtyFlags = -1;

    public FolderNameDialogBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private FolderNameDialogBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Casts follow the parent's parameter order: bindings[3] (R.id.etFolderName) comes first,
        // then bindings[2], 4 and 5, and finally bindings[1] for the title.
        super(bindingComponent, root, 0
                , (com.taltenor.widgets.CustomEditText) bindings[3]
                , (android.support.design.widget.TextInputLayout) bindings[2]
                , (com.taltenor.widgets.CustomTextView) bindings[4]
                , (com.taltenor.widgets.CustomTextView) bindings[5]
                , (com.taltenor.widgets.CustomTextView) bindings[1]);
        this.rootFrame = (FrameLayout) bindings[0];
        this.rootFrame.setTag(null);
        setRootTag(root);
        // Called last so the first pass is scheduled only once every view is stored.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Any nonzero bit, including the 0x1 set at construction, means a pass is still owed.
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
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
