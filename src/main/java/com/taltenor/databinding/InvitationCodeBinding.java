/*
 * Builds the invitation code binding. mapBindings fills a 4-slot array: slot 0 is the root, slot 1
 * the included toolbar binding, and slots 2 and 3 the ID-mapped views. The private constructor
 * casts these into the base fields. invalidateAll, hasPendingBindings and executeBindings each
 * also act on the toolbar binding, so both stay in step.
 */
package com.taltenor.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.taltenor.R;
import com.taltenor.widgets.CustomEditText;
import com.taltenor.widgets.CustomTextView;

public class InvitationCodeBinding extends InvitationCodeBaseBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // setIncludes(0, ...) places the include directly under the root, with its binding in slot
        // 1.
        sIncludes = new ViewDataBinding.IncludedLayouts(4);
        sIncludes.setIncludes(0
                , new String[]{"toolbar"}
                , new int[]{1}
                , new int[]{R.layout.toolbar});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.etInvitationCode, 2);
        sViewsWithIds.put(R.id.tvJoin, 3);
    }

    // views
    @NonNull
    private final LinearLayout rootLayout;
    /**
     * Every bit stays set until the first executeBindings clears it.
     */
    private long mDirtyFlags = -1L;

    public InvitationCodeBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private InvitationCodeBinding(DataBindingComponent bindingComponent, View root, Object bindings[]) {
        // The local field count is 1 here, while the layouts without an include pass 0.
        super(bindingComponent, root, 1
                , (CustomEditText) bindings[2]
                , (ToolbarTitleBaseBinding) bindings[1]
                , (CustomTextView) bindings[3]
        );
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }


    @Override
    public void invalidateAll() {

        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        // Invalidating the child as well means the toolbar is rebound in the same pass.
        toolbar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (toolbar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // This binding's own flags are cleared first, then the toolbar's pending work is run.
        executeBindingsOn(toolbar);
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
