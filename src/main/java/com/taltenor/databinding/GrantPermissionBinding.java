/*
 * Binds a LinearLayout root that holds a single mapped text view. mapBindings fills a two-slot
 * array: slot 0 becomes llRoot and slot 1 becomes the base class's btnGrantPermission.
 * Pending-bind state is the single mDirtyFlags value, set by invalidateAll(), tested by
 * hasPendingBindings() and cleared by executeBindings(), each time under the instance lock.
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
import com.taltenor.widgets.CustomTextView;

public class GrantPermissionBinding extends GrantPermissionBaseBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {

        sViewsWithIds = new SparseIntArray();

        // Slot 1; slot 0 is reserved for the root.
        sViewsWithIds.put(R.id.btn_grant_perssion, 1);

    }

    /**
     * -1 marks everything dirty until the constructor calls invalidateAll().
     */
    private long mDirtyFlags = -1;

    @NonNull

    private final LinearLayout llRoot;

    public GrantPermissionBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {

        // 2 slots: the root plus the one mapped id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));

    }

    private GrantPermissionBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {

        // 0 observable fields; slot 1 must hold a CustomTextView or the cast throws.
        super(bindingComponent, root, 0
                , (CustomTextView) bindings[1]
        );

        this.llRoot = (LinearLayout) bindings[0];

        // The tag is cleared after mapping so that the root no longer carries it.
        this.llRoot.setTag(null);

        setRootTag(root);

        invalidateAll();

    }

    @Override

    public void invalidateAll() {

        synchronized (this) {

            // Any nonzero value counts as pending in hasPendingBindings().
            mDirtyFlags = 0x1L;

        }

        // Schedules executeBindings() instead of running it now.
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

            dirtyFlags = mDirtyFlags;

            // Reset under the lock so a concurrent invalidateAll() still forces another bind.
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
