/*
 * Binds a list screen with an ad banner and an error area to the views declared in
 * AdListBindingBase. The public constructor collects five views into an array, and the private one
 * casts them into the base fields and schedules the first refresh. The dirtyFlags word, guarded by
 * the instance lock, is the only state. There are no variables, observed fields or included
 * layouts, so a refresh only clears that word.
 */
package com.taltenor.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.taltenor.R;

public class ImageFoldersBindingImpl extends AdListBindingBase {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes;
    @Nullable
    private static final SparseIntArray viewsWithIds;
    static {
        // No included layouts, so mapBindings gets null and only walks the views with ids.
        includes = null;
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.rvImageFolders, 1);
        viewsWithIds.put(R.id.llError, 2);
        viewsWithIds.put(R.id.tvError, 3);
        viewsWithIds.put(R.id.adView, 4);
    }

    public ImageFoldersBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots: 0 is the root, and 1 to 4 come from viewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, includes, viewsWithIds));
    }
    private ImageFoldersBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The slot 0 root goes to the base class's rootLayout field, so unlike the other concrete
        // classes here this one keeps no root field of its own.
        super(bindingComponent, root, 0
            , (com.google.android.gms.ads.AdView) bindings[4]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.LinearLayout) bindings[0]
            , (android.support.v7.widget.RecyclerView) bindings[1]
            , (com.taltenor.widgets.CustomTextView) bindings[3]
            );
        this.rootLayout.setTag(null);
        setRootTag(root);
        // The field initializer has already set all bits, and this call narrows them to 0x1 and
        // requests a rebind.
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // With no local fields, the full-refresh flag is bit 0.
                dirtyFlags = 0x1L;
        }
        requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero value, including the starting all-ones word, reports a pending refresh.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // With no expressions to evaluate, clearing the flags under the lock is the whole refresh;
        // after it, hasPendingBindings returns false.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }
    // dirty flag
    private  long dirtyFlags = 0xffffffffffffffffL;

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No variables are declared, so any id returns false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
