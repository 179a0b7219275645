/*
 * Binds the calculator keypad layout to the typed fields of CalculatorBinding. The public
 * constructor walks the inflated tree once through mapBindings into a 13-slot array. The private
 * one casts each slot into place, tags the root and marks the binding dirty. The layout declares
 * no variable or observable field, so a rebind only clears the dirty flag.
 */
package com.taltenor.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.taltenor.R;
import com.taltenor.widgets.CustomTextView;

public class CalculatorBindingImpl extends CalculatorBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewsWithIds;

    static {
        // Slot numbers for each view id; slot 0 is the root layout, so the ids take 1 to 12 and
        // mapBindings is asked for 13 slots.
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.btnOne, 1);
        viewsWithIds.put(R.id.btnTwo, 2);
        viewsWithIds.put(R.id.btnThree, 3);
        viewsWithIds.put(R.id.btnFour, 4);
        viewsWithIds.put(R.id.btnFive, 5);
        viewsWithIds.put(R.id.btnSix, 6);
        viewsWithIds.put(R.id.btnSeven, 7);
        viewsWithIds.put(R.id.btnEight, 8);
        viewsWithIds.put(R.id.btnNine, 9);
        viewsWithIds.put(R.id.btnClear, 10);
        viewsWithIds.put(R.id.btnZero, 11);
        viewsWithIds.put(R.id.btnRemove, 12);
    }

    @NonNull
    private final LinearLayout rootLayout;
    /**
     * Starts at -1 with every bit set; invalidateAll in the constructor narrows it to 1, and
     * executeBindings clears it to 0.
     */
    private long dirtyFlags = -1;

    public CalculatorBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, includes, viewsWithIds));
    }

    private CalculatorBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Follows the base constructor's order, not slot order: slot 10 (btnClear) becomes
        // clearButton, slot 1 (btnOne) becomes oneButton, and slot 12 (btnRemove) becomes the
        // ImageView removeButton.
        super(bindingComponent, root, 0
                , (CustomTextView) bindings[10]
                , (CustomTextView) bindings[8]
                , (CustomTextView) bindings[5]
                , (CustomTextView) bindings[4]
                , (CustomTextView) bindings[9]
                , (CustomTextView) bindings[1]
                , (ImageView) bindings[12]
                , (CustomTextView) bindings[7]
                , (CustomTextView) bindings[6]
                , (CustomTextView) bindings[3]
                , (CustomTextView) bindings[2]
                , (CustomTextView) bindings[11]
        );
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the tag that mapBindings matched on; setRootTag then stores this binding on the
        // root so it can be found again from that view.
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
        // Flags are read and zeroed in one locked step, so an invalidateAll from another thread
        // lands either before the read or after the reset, where it leaves a rebind pending.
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
