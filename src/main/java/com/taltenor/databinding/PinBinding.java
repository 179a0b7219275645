/*
 * Binds a PIN entry screen to the fields of FragmentPinLoginBinding: two texts, four asterisk
 * indicators, a fingerprint icon, a forgot link and an included keypad layout. The public
 * constructor maps eleven slots, and the private one casts them, clears the tags on the root and
 * the keypad container and starts the first refresh. The dirtyFlags word under the instance lock
 * is this binding's own state, while the included pinKeypad keeps separate flags. invalidateAll,
 * hasPendingBindings and executeBindings each pass on to pinKeypad.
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

public class PinBinding extends FragmentPinLoginBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes;
    @Nullable
    private static final SparseIntArray viewsWithIds;
    static {
        // Eleven slots: 0 is the root, 1 is the keypad container holding the include, 2 is the
        // included keypad binding, and 3 to 10 are the views with ids.
        includes = new ViewDataBinding.IncludedLayouts(11);
        // The include belongs to the view in slot 1, not the root, so its binding lands in slot 2.
        includes.setIncludes(
            1, new String[] {"layout_pin_keypad"}, new int[] {2}, new int[] {R.layout.layout_pin_keypad});
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.tvMainText, 3);
        viewsWithIds.put(R.id.tvSecondary, 4);
        viewsWithIds.put(R.id.ivAsteriskOne, 5);
        viewsWithIds.put(R.id.ivAsteriskTwo, 6);
        viewsWithIds.put(R.id.ivAsteriskThree, 7);
        viewsWithIds.put(R.id.ivAsteriskFour, 8);
        viewsWithIds.put(R.id.ivFingerprint, 9);
        viewsWithIds.put(R.id.tvForgotPin, 10);
    }
    // views
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    private final LinearLayout keypadLayout;

    public PinBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, includes, viewsWithIds));
    }
    private PinBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the local field count for the included keypad. Asterisks are passed as four,
        // one, three, two (slots 8, 5, 7, 6), and slot 2 is cast to CalculatorBinding.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[8]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[9]
            , (com.taltenor.databinding.CalculatorBinding) bindings[2]
            , (com.taltenor.widgets.CustomTextView) bindings[10]
            , (com.taltenor.widgets.CustomTextView) bindings[3]
            , (com.taltenor.widgets.CustomTextView) bindings[4]
            );
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        // The keypad container needs its own tag cleared too, because mapBindings tagged it as the
        // include's parent.
        this.keypadLayout = (LinearLayout) bindings[1];
        this.keypadLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 1, since bit 0 corresponds to the one local field declared above.
                dirtyFlags = 0x2L;
        }
        // The keypad binding keeps its own dirty state, so it is invalidated explicitly.
        pinKeypad.invalidateAll();
        requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        // The lock is released before pinKeypad is checked, so the two checks are separate reads.
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        if (pinKeypad.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Flags are taken and reset atomically so that an invalidation during the pass stays
        // recorded.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Refreshes the included keypad on every pass, since this layout has no expressions of its
        // own.
        executeBindingsOn(pinKeypad);
    }
    // dirty flag
    private  long dirtyFlags = 0xffffffffffffffffL;

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No variables are declared, so this always returns false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so no field change triggers a rebind.
        return false;
    }
}
