/*
 * Builds the VideoPlayerBinding. The public constructor has mapBindings fill a 6-slot array from
 * the root using a view-id table, with no includes, and the private constructor casts each slot to
 * its view type and passes it to the parent. A dirty-flag word under the instance lock tracks
 * pending work: invalidateAll sets it and requests a rebind, and executeBindings only takes and
 * clears it.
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

public class VideoPlayerBindingImpl extends VideoPlayerBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Ids need not match field names: R.id.mpw_video_player fills videoPlayer, R.id.toolbar
        // fills llToolbar and R.id.pb fills progressBar.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.mpw_video_player, 1);
        sViewsWithIds.put(R.id.toolbar, 2);
        sViewsWithIds.put(R.id.ivBack, 3);
        sViewsWithIds.put(R.id.ivShare, 4);
        sViewsWithIds.put(R.id.pb, 5);
    }

    @NonNull
    private final FrameLayout rootFrame;
    private long dirtyFlags = -1;

    public VideoPlayerBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private VideoPlayerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Casts follow the parent's parameter order: bindings[3] and bindings[4] (R.id.ivBack and
        // R.id.ivShare) come first, and bindings[2], the LinearLayout found by R.id.toolbar, comes
        // last.
        super(bindingComponent, root, 0
                , (android.widget.ImageView) bindings[3]
                , (android.widget.ImageView) bindings[4]
                , (com.taltenor.widgets.xvideoplayer.MxVideoPlayerWidget) bindings[1]
                , (android.widget.ProgressBar) bindings[5]
                , (android.widget.LinearLayout) bindings[2]);
        this.rootFrame = (FrameLayout) bindings[0];
        this.rootFrame.setTag(null);
        setRootTag(root);
        // Runs last so the first rebind is requested only after every view is stored.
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
        // Every variable id is rejected, so setting any variable on this binding has no effect.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
