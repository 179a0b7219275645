/*
 * Binds a LinearLayout row with an icon, a name and a count line to ItemBinding. mapBindings fills
 * four slots, and the private constructor passes all of them, including the root, to the base
 * fields. invalidateAll then queues the first rebind, which only clears the dirty flag because the
 * layout has no variables.
 */
package com.taltenor.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.taltenor.R;
import com.taltenor.widgets.CustomTextView;

public class ItemBindingImpl extends ItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewsWithIds;

    static {
        // ivItem, tvItemName and tvItemNoOfFiles take 1 to 3 after the root's slot 0, giving 4
        // slots.
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.ivItem, 1);
        viewsWithIds.put(R.id.tvItemName, 2);
        viewsWithIds.put(R.id.tvItemNoOfFiles, 3);
    }

    private long dirtyFlags = -1;

    public ItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, includes, viewsWithIds));
    }

    private ItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 0, the root LinearLayout, goes into the public rootLayout field, so this class
        // keeps no private root of its own.
        super(bindingComponent, root, 0
                , (AppCompatImageView) bindings[1]
                , (LinearLayout) bindings[0]
                , (CustomTextView) bindings[2]
                , (CustomTextView) bindings[3]
        );
        // Can run only after super has assigned rootLayout, which is why it follows the super
        // call.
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
