/*
 * Binds a layout whose root is itself a Toolbar holding a title label. mapBindings fills two
 * slots: slot 0, the root, becomes the base toolbar field, and slot 1 becomes tvTitle. Pending
 * state is mDirtyFlags, guarded by the instance lock, cleared by executeBindings() and tested by
 * hasPendingBindings().
 */
package com.taltenor.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;

import com.taltenor.R;
import com.taltenor.widgets.CustomTextView;

public class ToolbarTitleBinding extends ToolbarTitleBaseBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {

        sViewsWithIds = new SparseIntArray();

        // Slot 1; the root Toolbar takes slot 0.
        sViewsWithIds.put(R.id.tvTitle, 1);

    }

    /**
     * -1 keeps the binding dirty until the constructor's invalidateAll().
     */
    private long mDirtyFlags = -1;

    public ToolbarTitleBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {

        // 2 slots: the root Toolbar plus tvTitle.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));

    }

    private ToolbarTitleBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {

        // There is no separate root field, because slot 0 is the Toolbar itself.
        super(bindingComponent, root, 0
                , (Toolbar) bindings[0]
                , (CustomTextView) bindings[1]
        );

        // The root tag is cleared through the toolbar field, since that field is the root view.
        this.toolbar.setTag(null);

        setRootTag(root);

        invalidateAll();

    }

    @Override

    public void invalidateAll() {

        synchronized (this) {

            // Bit 0x1 is the only flag; a parent sets it through invalidateAll() when rebinding includes.
            mDirtyFlags = 0x1L;

        }

        requestRebind();

    }

    @Override

    public boolean hasPendingBindings() {

        // Read under the lock, so a concurrent executeBindings() cannot clear it halfway through
        // the check.
        synchronized (this) {

            if (mDirtyFlags != 0) {

                return true;

            }

        }

        return false;

    }

    @Override

    protected void executeBindings() {

        long dirtyFlags = 0;

        synchronized (this) {

            dirtyFlags = mDirtyFlags;

            mDirtyFlags = 0;

        }

    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No variables exist, so every id is rejected.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
