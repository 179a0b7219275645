/*
 * Binds a layout whose root is a LinearLayout and holds a radio group, two radio buttons and a
 * continue view. mapBindings fills a five-slot array; the private constructor hands four of those
 * views, cast, to RadioGroupBinding and keeps the root itself. The only binding state is
 * mDirtyFlags, and every access to it is under the instance lock: invalidateAll() sets it,
 * hasPendingBindings() reads it and executeBindings() clears it.
 */
package com.taltenor.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.taltenor.R;
import com.taltenor.widgets.CustomRadioButton;
import com.taltenor.widgets.CustomTextView;

public class AskLockTypesBinding extends RadioGroupBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {

        // Maps each view id to its slot in the bindings array; slot 0 is the root, so ids start at
        // 1.
        sViewsWithIds = new SparseIntArray();

        sViewsWithIds.put(R.id.rgLockType, 1);

        sViewsWithIds.put(R.id.rbPIN, 2);

        sViewsWithIds.put(R.id.rbPattern, 3);

        sViewsWithIds.put(R.id.btnContinue, 4);

    }

    @NonNull

    private final LinearLayout llRoot;

    /**
     * Starts at -1, with every bit set, and the constructor's invalidateAll() then narrows it to
     * 0x1.
     */
    private long mDirtyFlags = -1;

    public AskLockTypesBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {

        // The 5 is the array length: the root plus the four ids mapped above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));

    }

    private AskLockTypesBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {

        // Each cast must match the slot chosen in sViewsWithIds: slot 4 is btnContinue, 2 and 3
        // are the buttons and 1 is the group. A mismatch throws ClassCastException. The 0 means no
        // observable fields.
        super(bindingComponent, root, 0
                , (CustomTextView) bindings[4]
                , (CustomRadioButton) bindings[2]
                , (CustomRadioButton) bindings[3]
                , (RadioGroup) bindings[1]
        );

        this.llRoot = (LinearLayout) bindings[0];

        // The root's tag is cleared once mapping is done, setRootTag then attaches this binding to
        // the root, and invalidateAll() comes last so that a first bind is scheduled.
        this.llRoot.setTag(null);

        setRootTag(root);

        invalidateAll();

    }

    @Override

    public void invalidateAll() {

        synchronized (this) {

            mDirtyFlags = 0x1L;

        }

        requestRebind();

    }

    @Override

    public boolean hasPendingBindings() {

        synchronized (this) {

            if (mDirtyFlags != 0) {

                return true;

            }

        }

        return false;

    }

    @Override

    protected void executeBindings() {

        long dirtyFlags = 0;

        synchronized (this) {

            dirtyFlags = mDirtyFlags;

            // Cleared inside the lock so hasPendingBindings() stays accurate across threads.
            mDirtyFlags = 0;

        }

    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No variables are declared, so every id is refused.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields exist, so no change can ever ask for a rebind.
        return false;
    }
}
