/*
 * Binds a FrameLayout root holding ivImage and ivTick, with the same id-to-slot map as
 * ImageTickBinding but handing the views to ImageTickLayoutBaseBinding. mapBindings fills three
 * slots: 0 is the root and 1 and 2 are the images. Pending state is the single mDirtyFlags value,
 * set by invalidateAll(), tested by hasPendingBindings() and cleared by executeBindings(), each
 * under the instance lock.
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

public class ImageTickLayoutBinding extends ImageTickLayoutBaseBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {

        sViewsWithIds = new SparseIntArray();

        // Ids start at slot 1, because slot 0 is the root.
        sViewsWithIds.put(R.id.ivImage, 1);

        sViewsWithIds.put(R.id.ivTick, 2);

    }

    // views

    @NonNull

    private final FrameLayout frameLayout;

    /**
     * -1 keeps the binding dirty until the constructor's invalidateAll() sets 0x1.
     */
    private long mDirtyFlags = -1;

    public ImageTickLayoutBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {

        // 3 slots: the root plus two ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));

    }

    private ImageTickLayoutBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {

        // The order must follow the base constructor, image first and then tick; both are
        // AppCompatImageView, so a swap would compile.
        super(bindingComponent, root, 0
                , (AppCompatImageView) bindings[1]
                , (AppCompatImageView) bindings[2]
        );

        this.frameLayout = (FrameLayout) bindings[0];

        // The tag is cleared once mapping is done; invalidateAll() runs last so that the first
        // bind is scheduled.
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

            // Snapshot and reset happen together inside the lock so a later invalidateAll() always triggers
            // another pass.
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
        // No observable fields exist, so this never asks for a rebind.
        return false;
    }
}
