/*
 * Binds a FrameLayout root that holds an image, a tick image and two labels. mapBindings fills
 * five slots: slot 0 becomes frameLayout and slots 1 to 4 go, cast, to ImageNameInfoBaseBinding.
 * The only binding state is mDirtyFlags, guarded by the instance lock, set by invalidateAll() and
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
import com.taltenor.widgets.CustomTextView;

public class ImageNameInfoBinding extends ImageNameInfoBaseBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {

        sViewsWithIds = new SparseIntArray();

        // Slots 1 to 4; slot 0 is the root.
        sViewsWithIds.put(R.id.ivImage, 1);

        sViewsWithIds.put(R.id.tvImageName, 2);

        sViewsWithIds.put(R.id.tvImageInfo, 3);

        sViewsWithIds.put(R.id.ivTick, 4);

    }

    // views

    @NonNull

    private final FrameLayout frameLayout;

    /**
     * -1 keeps the binding dirty until the constructor's invalidateAll() sets 0x1.
     */
    private long mDirtyFlags = -1;

    public ImageNameInfoBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {

        // 5 slots: the root plus four ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));

    }

    private ImageNameInfoBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {

        // The slots are passed in parameter order, not slot order: 1 image, 4 tick, 3 info, 2
        // name.
        super(bindingComponent, root, 0
                , (AppCompatImageView) bindings[1]
                , (AppCompatImageView) bindings[4]
                , (CustomTextView) bindings[3]
                , (CustomTextView) bindings[2]
        );

        this.frameLayout = (FrameLayout) bindings[0];

        // The tag is cleared after mapping; the root tag is then set, and a bind is requested
        // last.
        this.frameLayout.setTag(null);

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

            dirtyFlags = mDirtyFlags;

            // Cleared under the lock so hasPendingBindings() reports false until the next invalidateAll().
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
