/*
 * Binds a layout whose root view is a Toolbar containing a title label, handing both to
 * ToolbarTitleLayoutBaseBinding. mapBindings fills two slots, 0 for the Toolbar and 1 for tvTitle.
 * The only state is mDirtyFlags: invalidateAll() sets 0x1, hasPendingBindings() reads it and
 * executeBindings() clears it, each under the instance lock.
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

public class ToolbarTitleLayoutBinding extends ToolbarTitleLayoutBaseBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {

        sViewsWithIds = new SparseIntArray();

        // Slot 1, because the root Toolbar holds slot 0.
        sViewsWithIds.put(R.id.tvTitle, 1);

    }

    /**
     * -1 marks the binding dirty until the constructor runs invalidateAll().
     */
    private long mDirtyFlags = -1;

    public ToolbarTitleLayoutBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {

        // 2 slots: the root plus one id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));

    }

    private ToolbarTitleLayoutBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {

        // 0 observable fields; slot 0 is cast to Toolbar because it is the root.
        super(bindingComponent, root, 0
                , (Toolbar) bindings[0]
                , (CustomTextView) bindings[1]
        );

        // The root's tag is cleared through the toolbar field, which is the root view.
        this.toolbar.setTag(null);

        setRootTag(root);

        invalidateAll();

    }

    @Override

    public void invalidateAll() {

        synchronized (this) {

            // Any nonzero value makes hasPendingBindings() return true.
            mDirtyFlags = 0x1L;

        }

        requestRebind();

    }

    @Override

    public boolean hasPendingBindings() {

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

            // Read and cleared in one locked block, so no concurrent invalidateAll() can slip in
            // between them.
            dirtyFlags = mDirtyFlags;

            mDirtyFlags = 0;

        }

    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No variables exist, so every id is refused.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
