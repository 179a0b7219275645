/*
 * Binds a FrameLayout root that holds an image view and a tick image view. mapBindings fills three
 * slots: slot 0 becomes frameLayout, and slots 1 and 2 go to the DualImageBinding constructor. The
 * only binding state is mDirtyFlags, guarded by the instance lock, set by invalidateAll() and
 * cleared by executeBindings().
 */
package com.taltenor.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import com.taltenor.R;

public class ImageTickBinding extends DualImageBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {

        sViewsWithIds = new SparseIntArray();

        // Slot 1 is ivImage and slot 2 is ivTick; slot 0 is the root.
        sViewsWithIds.put(R.id.ivImage, 1);

        sViewsWithIds.put(R.id.ivTick, 2);

    }

    // views

    @NonNull

    private final FrameLayout frameLayout;

    /**
     * -1 means all bits are dirty until the constructor's invalidateAll() sets 0x1.
     */
    private long mDirtyFlags = -1;

    public ImageTickBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {

        // 3 slots: the root plus the two ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));

    }

    private ImageTickBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {

        // 0 observable fields; the image in slot 1 is passed before the tick in slot 2.
        super(bindingComponent, root, 0
                , (AppCompatImageView) bindings[1]
                , (AppCompatImageView) bindings[2]
        );

        this.frameLayout = (FrameLayout) bindings[0];

        // The tag is cleared after mapping, then setRootTag links the root to this binding.
        this.frameLayout.setTag(null);

        setRootTag(root);

        invalidateAll();

    }

    @Override

    public void invalidateAll() {

        synchronized (this) {

            // Any nonzero value reads as pending.
            mDirtyFlags = 0x1L;

        }

        // Schedules executeBindings() rather than calling it directly.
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

            // Flags are read and cleared under the lock so a concurrent invalidateAll() is not lost.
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
