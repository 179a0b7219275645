/*
 * Binds the shared folders screen to ListAdBindingBase. The screen is a LinearLayout root holding
 * a list, an error panel with an icon, a message and a subscribe text, and an AdView. mapBindings
 * fills seven slots in one pass, and the private constructor hands them to the base constructor
 * before invalidateAll queues the first rebind. The layout has no variables, so a rebind only
 * clears the dirty flag.
 */
package com.taltenor.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;
import com.taltenor.R;
import com.taltenor.widgets.CustomTextView;

public class SharedFoldersBindingImpl extends ListAdBindingBase {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewsWithIds;

    static {
        // Slot 0 is the root; the six ids take 1 to 6, so mapBindings is asked for 7 slots.
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.rvSharedFolders, 1);
        viewsWithIds.put(R.id.llError, 2);
        viewsWithIds.put(R.id.ivError, 3);
        viewsWithIds.put(R.id.tvError, 4);
        viewsWithIds.put(R.id.tvSubscribe, 5);
        viewsWithIds.put(R.id.adView, 6);
    }

    private long dirtyFlags = -1;

    public SharedFoldersBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, includes, viewsWithIds));
    }

    private SharedFoldersBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passed in the base constructor's order: slot 6 (adView) first, then the error icon (3),
        // the error panel (2), the root (0), the list (1), the error text (4) and the subscribe
        // text (5).
        super(bindingComponent, root, 0
                , (AdView) bindings[6]
                , (AppCompatImageView) bindings[3]
                , (LinearLayout) bindings[2]
                , (LinearLayout) bindings[0]
                , (RecyclerView) bindings[1]
                , (CustomTextView) bindings[4]
                , (CustomTextView) bindings[5]
        );
        // Clears the tag mapBindings matched on for llContainer; setRootTag then records this
        // binding on the root.
        this.llContainer.setTag(null);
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
