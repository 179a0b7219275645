/*
 * Binds the folder card layout, a CardView holding an image, a folder name and an option icon, to
 * FolderCardBinding. The public constructor maps the inflated tree into four slots, and the
 * private one casts them into the base fields and keeps the card itself. The dirty-flag methods
 * only track whether a rebind is due, because the layout declares no variables.
 */
package com.taltenor.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.CardView;
import android.util.SparseIntArray;
import android.view.View;

import com.taltenor.R;
import com.taltenor.widgets.CustomTextView;

public class FolderCardBindingImpl extends FolderCardBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewsWithIds;

    static {
        // Slot 0 is the CardView root, so ivImage, tvFolderName and ivOption take 1 to 3 and
        // mapBindings needs 4 slots.
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.ivImage, 1);
        viewsWithIds.put(R.id.tvFolderName, 2);
        viewsWithIds.put(R.id.ivOption, 3);
    }

    @NonNull
    private final CardView cardView;
    private long dirtyFlags = -1;

    public FolderCardBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, includes, viewsWithIds));
    }

    private FolderCardBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The base order is image, option, name, so slot 3 (ivOption) is passed before slot 2
        // (tvFolderName).
        super(bindingComponent, root, 0
                , (AppCompatImageView) bindings[1]
                , (AppCompatImageView) bindings[3]
                , (CustomTextView) bindings[2]
        );
        this.cardView = (CardView) bindings[0];
        // Clears the tag mapBindings matched on; setRootTag then records this binding on the root
        // view.
        this.cardView.setTag(null);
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
