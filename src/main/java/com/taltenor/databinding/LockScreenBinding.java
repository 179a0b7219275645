/*
 * Builds the lock screen binding from a view tree whose root directly includes the toolbar layout.
 * mapBindings fills a 6-slot array: the root in 0, the toolbar binding in 1, and the lock type
 * row, its label, the change-PIN label and the fingerprint switch in 2 to 5. The private
 * constructor casts these into LockTypeBaseBinding's fields. The invalidate, pending-check and
 * execute methods handle this binding's one dirty bit and then delegate to the toolbar.
 */
package com.taltenor.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.SwitchCompat;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.taltenor.R;
import com.taltenor.widgets.CustomTextView;

public class LockScreenBinding extends LockTypeBaseBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // The size 6 matches the slot count given to mapBindings.
        sIncludes = new ViewDataBinding.IncludedLayouts(6);
        sIncludes.setIncludes(0
                , new String[]{"toolbar"}
                , new int[]{1}
                , new int[]{R.layout.toolbar});
        // Uses slots 2 to 5. A wrong slot number here would surface as a ClassCastException in the
        // constructor, or as a silent swap between the two text views, which share a type.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.llLockType, 2);
        sViewsWithIds.put(R.id.tvLockType, 3);
        sViewsWithIds.put(R.id.tvChangePIN, 4);
        sViewsWithIds.put(R.id.switchFingerPrint, 5);
    }

    // views
    @NonNull
    private final LinearLayout rootLayout;
    private long mDirtyFlags = -1L;

    public LockScreenBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private LockScreenBinding(DataBindingComponent bindingComponent, View root, Object bindings[]) {
        // Arguments follow the base constructor's order: tvLockType (slot 3), then tvChangePIN
        // (slot 4).
        super(bindingComponent, root, 1
                , (LinearLayout) bindings[2]
                , (SwitchCompat) bindings[5]
                , (ToolbarTitleBaseBinding) bindings[1]
                , (CustomTextView) bindings[3]
                , (CustomTextView) bindings[4]
        );
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Runs last, once all fields and tags are set, because it touches the toolbar field.
        invalidateAll();
    }


    @Override
    public void invalidateAll() {

        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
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
        // Returns true when only the toolbar has work, even if this binding's flags are clear.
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
