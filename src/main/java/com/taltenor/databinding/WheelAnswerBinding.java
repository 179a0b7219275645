/*
 * Builds the wheel answer binding. mapBindings fills a 4-slot array with the root in 0, the
 * included toolbar binding in 1, the wheel picker in 2 and the answer field in 3, and the private
 * constructor casts them into the base fields. Rebinding covers only the toolbar, so
 * invalidateAll, hasPendingBindings and executeBindings each pair this binding's dirty bit with a
 * call on the toolbar.
 */
package com.taltenor.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.taltenor.R;
import com.taltenor.wheelview.widget.WheelView;

public class WheelAnswerBinding extends WheelAnswerBaseBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // The include sits directly under the root (slot 0), with its binding in slot 1. The size
        // 4 equals the count passed to mapBindings.
        sIncludes = new ViewDataBinding.IncludedLayouts(4);
        sIncludes.setIncludes(0
                , new String[]{"toolbar"}
                , new int[]{1}
                , new int[]{R.layout.toolbar});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.wheelview, 2);
        sViewsWithIds.put(R.id.etAnswer, 3);
    }

    // views
    @NonNull
    private final LinearLayout rootLayout;
    private long mDirtyFlags = -1L;

    public WheelAnswerBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private WheelAnswerBinding(DataBindingComponent bindingComponent, View root, Object bindings[]) {
        // etAnswer comes first in the base constructor even though it is slot 3.
        super(bindingComponent, root, 1
                , (EditText) bindings[3]
                , (ToolbarTitleBaseBinding) bindings[1]
                , (WheelView) bindings[2]
        );
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }


    @Override
    public void invalidateAll() {

        synchronized (this) {
            // Bit 0x2 is this binding's own dirty marker; any non-zero value means work is
            // pending.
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
        // There are no observable fields, so changes never ask for a rebind.
        return false;
    }
}
