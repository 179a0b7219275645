/*
 * Binds the video folders layout to VideoFoldersBinding. mapBindings fills five slots, and the
 * private constructor passes each one to the base fields, the root LinearLayout included, then
 * tags the root and queues the first rebind. The layout declares no variables, so setVariable and
 * onFieldChange accept nothing and a rebind only resets the dirty flag.
 */
package com.taltenor.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;
import com.taltenor.R;
import com.taltenor.widgets.CustomTextView;

public class VideoFoldersBindingImpl extends VideoFoldersBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewsWithIds;

    static {
        // rvVideoFolders, llError, tvError and adView take slots 1 to 4; slot 0 is the root, so 5
        // slots are mapped.
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.rvVideoFolders, 1);
        viewsWithIds.put(R.id.llError, 2);
        viewsWithIds.put(R.id.tvError, 3);
        viewsWithIds.put(R.id.adView, 4);
    }

    private long dirtyFlags = -1;

    public VideoFoldersBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, includes, viewsWithIds));
    }

    private VideoFoldersBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 4 (adView) comes first because the base constructor takes the ad first; slot 0, the
        // root, fills rootLayout.
        super(bindingComponent, root, 0
                , (AdView) bindings[4]
                , (LinearLayout) bindings[2]
                , (LinearLayout) bindings[0]
                , (RecyclerView) bindings[1]
                , (CustomTextView) bindings[3]
        );
        this.rootLayout.setTag(null);
        this.setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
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
            // Zeroing here makes hasPendingBindings return false until the next invalidateAll.
            this.dirtyFlags = 0;
        }
        // batch finished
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
