/*
 * Binds a FrameLayout rating dialog, with a close icon and three buttons, to the fields of
 * DialogBindingBase. The public constructor maps five views, and the private one casts them into
 * place, clears the root's tag and calls invalidateAll. The dirtyFlags word, guarded by the
 * instance lock, is the only state. With no variables or observed fields, a refresh only resets
 * that word.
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

public class RateDialogBinding extends DialogBindingBase {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes;
    @Nullable
    private static final SparseIntArray viewsWithIds;
    static {
        // No included layouts, so mapBindings gets null.
        includes = null;
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.ivClose, 1);
        viewsWithIds.put(R.id.btnLater, 2);
        viewsWithIds.put(R.id.btnNever, 3);
        viewsWithIds.put(R.id.btnRateNow, 4);
    }
    // views
    @NonNull
    private final FrameLayout rootLayout;

    public RateDialogBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots: 0 is the root, and 1 to 4 are the views listed in viewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, includes, viewsWithIds));
    }
    private RateDialogBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The base class takes the buttons first, slots 2 to 4, and ivClose from slot 1 last.
        super(bindingComponent, root, 0
            , (com.taltenor.widgets.CustomTextView) bindings[2]
            , (com.taltenor.widgets.CustomTextView) bindings[3]
            , (com.taltenor.widgets.CustomTextView) bindings[4]
            , (android.support.v7.widget.AppCompatImageView) bindings[1]
            );
        this.rootLayout = (FrameLayout) bindings[0];
        // The root's binding tag is cleared before setRootTag links the root view to this binding.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // With zero local fields, bit 0 alone marks a full refresh.
                dirtyFlags = 0x1L;
        }
        requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // A set bit, such as the initial all-ones word or 0x1, reports pending work.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reading and clearing share one lock, so an invalidation in between is not lost.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }
    // dirty flag
    private  long dirtyFlags = 0xffffffffffffffffL;

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // The layout has no variables, so every id is refused.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so this is always false.
        return false;
    }
}
