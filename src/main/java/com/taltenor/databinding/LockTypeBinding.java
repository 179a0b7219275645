/*
 * Binds a FrameLayout dialog with two radio buttons and two text actions to the fields declared in
 * RadioBindingBase. The public constructor maps five views, and the private constructor casts
 * them, tags the root and calls invalidateAll. The dirtyFlags word, guarded by the instance lock,
 * is the only shared state. Without variables or observable fields, a refresh pass only resets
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

public class LockTypeBinding extends RadioBindingBase {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes;
    @Nullable
    private static final SparseIntArray viewsWithIds;
    static {
        // No included layouts, so null goes to mapBindings.
        includes = null;
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.rbPIN, 1);
        viewsWithIds.put(R.id.rbPattern, 2);
        viewsWithIds.put(R.id.tvCancel, 3);
        viewsWithIds.put(R.id.tvDone, 4);
    }
    // views
    @NonNull
    private final FrameLayout rootLayout;

    public LockTypeBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots: 0 is the FrameLayout root, and 1 to 4 come from viewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, includes, viewsWithIds));
    }
    private LockTypeBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order matches the parameter order here: rbPIN from slot 1 fills rbPin, then
        // rbPattern, tvCancel and tvDone.
        super(bindingComponent, root, 0
            , (com.taltenor.widgets.CustomRadioButton) bindings[1]
            , (com.taltenor.widgets.CustomRadioButton) bindings[2]
            , (com.taltenor.widgets.CustomTextView) bindings[3]
            , (com.taltenor.widgets.CustomTextView) bindings[4]
            );
        this.rootLayout = (FrameLayout) bindings[0];
        // Removes the tag mapBindings used on the root, before setRootTag attaches this binding to
        // it.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0 is the full-refresh flag, because the local field count is 0.
                dirtyFlags = 0x1L;
        }
        requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // The all-ones initializer and the 0x1 set by invalidateAll both count as pending.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copy and reset share one lock, so no invalidation between them is lost.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }
    // dirty flag
    private  long dirtyFlags = 0xffffffffffffffffL;

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // The layout declares no variables, so this always reports that nothing was set.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observed fields, this always answers false.
        return false;
    }
}
