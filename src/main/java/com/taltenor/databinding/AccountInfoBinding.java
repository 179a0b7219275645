/*
 * Binds a screen rooted in a LinearLayout that includes a toolbar layout and holds four views with
 * ids, passing them to the LinearToolbarBinding superclass as typed fields. The public constructor
 * maps the view tree into a six-slot array, and the private constructor casts each slot into place
 * and starts the first refresh. The only shared state is the dirtyFlags word, which is read and
 * cleared under the instance lock. The layout binds no variables of its own, so each refresh is
 * passed on to the included toolbar binding.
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

public class AccountInfoBinding extends LinearToolbarBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes;
    @Nullable
    private static final SparseIntArray viewsWithIds;
    static {
        // Six slots: 0 is the root, 1 is the included toolbar binding, which is attached to the
        // view in slot 0, and 2 to 5 are the views listed below.
        includes = new ViewDataBinding.IncludedLayouts(6);
        includes.setIncludes(
            0, new String[] {"toolbar"}, new int[] {1}, new int[] {R.layout.toolbar});
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.tvAccountType, 2);
        viewsWithIds.put(R.id.tvEmail, 3);
        viewsWithIds.put(R.id.llUserName, 4);
        viewsWithIds.put(R.id.tvUserName, 5);
    }
    // views
    @NonNull
    private final LinearLayout rootLayout;

    public AccountInfoBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings has to run before the superclass constructor can receive the views, so the
        // array is built here and passed to the private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, includes, viewsWithIds));
    }
    private AccountInfoBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the local field count, one slot kept for the included toolbar. Each cast index
        // must match viewsWithIds; for example, slot 4 is llUserName and is passed first.
        super(bindingComponent, root, 1
            , (LinearLayout) bindings[4]
            , (com.taltenor.databinding.ToolbarTitleBaseBinding) bindings[1]
            , (com.taltenor.widgets.CustomTextView) bindings[2]
            , (com.taltenor.widgets.CustomTextView) bindings[3]
            , (com.taltenor.widgets.CustomTextView) bindings[5]
            );
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the layout tag on this view that mapBindings used to find it.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Runs after the dirtyFlags field initializer, so the all-ones start value is replaced by
        // the single 0x2 bit.
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 1 rather than bit 0, matching the one local field declared in the
                // constructor. Classes here with zero local fields use 0x1.
                dirtyFlags = 0x2L;
        }
        // The toolbar binding keeps its own flags, so it has to be invalidated separately.
        toolbar.invalidateAll();
        requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // Own flags are clean, so a pending refresh can only come from the included toolbar.
        if (toolbar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes and clears the flags in one locked step, so an invalidateAll that runs during this
        // pass still sets a bit for the next pass.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // The toolbar is refreshed on every pass, because this layout has no bound expressions of
        // its own.
        executeBindingsOn(toolbar);
    }
    // dirty flag
    private  long dirtyFlags = 0xffffffffffffffffL;

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No variables are declared, so every id is rejected.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing observable is watched, so a field change never asks for a rebind.
        return false;
    }
}
