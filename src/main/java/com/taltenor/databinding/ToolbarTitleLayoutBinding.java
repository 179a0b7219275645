package com.taltenor.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;

import com.taltenor.R;
import com.taltenor.widgets.CustomTextView;

/**
 * Toolbar root at slot 0 and title at slot 1; only the title needs an id mapping.
 */
public class ToolbarTitleLayoutBinding extends ToolbarTitleLayoutBaseBinding {

    @Nullable
    private static final ViewDataBinding.b_2 sIncludes = null;

    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {

        sViewsWithIds = new SparseIntArray();

        sViewsWithIds.put(R.id.tvTitle, 1);

    }

    private long mDirtyFlags = -1;

    public ToolbarTitleLayoutBinding(@Nullable android.databinding.c bindingComponent, @NonNull View root) {

        // Size 2 covers the root toolbar and the single mapped title.
        this(bindingComponent, root, a(bindingComponent, root, 2, sIncludes, sViewsWithIds));

    }

    private ToolbarTitleLayoutBinding(android.databinding.c bindingComponent, View root, Object[] bindings) {

        super(bindingComponent, root, 0
                , (Toolbar) bindings[0]
                , (CustomTextView) bindings[1]
        );

        // Root tag is cleared once its view has been captured.
        this.toolbar.setTag(null);

        a(root);

        c();

    }

    @Override

    public void c() {

        synchronized (this) {

            // Only one dirty bit is defined for this binding.
            mDirtyFlags = 0x1L;

        }

        f();

    }

    @Override

    public boolean d() {

        synchronized (this) {

            if (mDirtyFlags != 0) {

                return true;

            }

        }

        return false;

    }

    @Override

    protected void b() {

        long dirtyFlags = 0;

        synchronized (this) {

            // Snapshot and reset under the lock so no invalidation is lost.
            dirtyFlags = mDirtyFlags;

            mDirtyFlags = 0;

        }

    }

}
