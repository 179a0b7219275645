/*
 * Binds a LinearLayout pattern screen, with two texts, a fingerprint icon, the pattern view and a
 * forgot link, to PatternBindingBase. The public constructor maps six views, and the private
 * constructor casts them into the base fields, clears the root tag and calls invalidateAll. The
 * dirtyFlags word under the instance lock is the only state. Nothing is bound to data, so a
 * refresh only resets that word.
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

public class PatternLockBinding extends PatternBindingBase {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes;
    @Nullable
    private static final SparseIntArray viewsWithIds;
    static {
        // No included layouts, so mapBindings only looks for views with ids.
        includes = null;
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.tvMainText, 1);
        viewsWithIds.put(R.id.tvSecondary, 2);
        viewsWithIds.put(R.id.ivFingerprint, 3);
        viewsWithIds.put(R.id.lock_view, 4);
        viewsWithIds.put(R.id.tvForgotPattern, 5);
    }
    // views
    @NonNull
    private final LinearLayout rootLayout;

    public PatternLockBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots: 0 is the root, and 1 to 5 follow viewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, includes, viewsWithIds));
    }
    private PatternLockBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Argument order follows the base class, not the slots: ivFingerprint from slot 3,
        // lockView from slot 4 (lock_view), tvForgotPattern from slot 5, then tvMainText and
        // tvSecondary from slots 1 and 2.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[3]
            , (com.taltenor.patternlockview.PatternLockView) bindings[4]
            , (com.taltenor.widgets.CustomTextView) bindings[5]
            , (com.taltenor.widgets.CustomTextView) bindings[1]
            , (com.taltenor.widgets.CustomTextView) bindings[2]
            );
        this.rootLayout = (LinearLayout) bindings[0];
        // The root's mapping tag is cleared before setRootTag ties the root to this binding.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The local field count is 0, so bit 0 is the full-refresh flag.
                dirtyFlags = 0x1L;
        }
        requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and zeroing in one locked block keeps a concurrent invalidateAll from being
        // lost.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }
    // dirty flag
    private  long dirtyFlags = 0xffffffffffffffffL;

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No variables are declared, so any id is refused.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed fields, so nothing is ever rebound from here.
        return false;
    }
}
