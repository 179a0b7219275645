/*
 * Builds the MessageDialogBinding. The public constructor has mapBindings fill a 5-slot array from
 * the root using a view-id table, with no includes, and the private constructor casts each slot
 * and passes it to the parent. A dirty-flag word under the instance lock marks pending work:
 * invalidateAll sets it and requests a rebind, and executeBindings only takes and clears it,
 * because nothing else is bound.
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

public class MessageDialogBindingImpl extends MessageDialogBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Slot 0 is the root FrameLayout, and the four ids take slots 1 to 4.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tvTitle, 1);
        sViewsWithIds.put(R.id.tvMessage, 2);
        sViewsWithIds.put(R.id.tvCancel, 3);
        sViewsWithIds.put(R.id.tvOk, 4);
    }

    @NonNull
    private final FrameLayout rootFrame;
    private long dirtyFlags = -1;

    public MessageDialogBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private MessageDialogBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // All four arguments are CustomTextViews, so a swapped index would still compile.
        // bindings[3] (R.id.tvCancel) must come first and bindings[1] (R.id.tvTitle) last.
        super(bindingComponent, root, 0
                , (com.taltenor.widgets.CustomTextView) bindings[3]
                , (com.taltenor.widgets.CustomTextView) bindings[2]
                , (com.taltenor.widgets.CustomTextView) bindings[4]
                , (com.taltenor.widgets.CustomTextView) bindings[1]);
        this.rootFrame = (FrameLayout) bindings[0];
        this.rootFrame.setTag(null);
        setRootTag(root);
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
            // Reading and clearing the flags in one locked step keeps an invalidate that arrives
            // later from being wiped out.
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
