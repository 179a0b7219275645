/*
 * Builds the backup settings binding from an inflated view tree. The static table maps each
 * widget's view ID to a slot, mapBindings fills an 11-slot array by walking the tree, and the
 * private constructor casts the slots into the base class fields. There are no variables,
 * expressions or included layouts, so the dirty-flag methods only track whether invalidateAll has
 * run since the last executeBindings.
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
import android.widget.SeekBar;

import com.taltenor.R;
import com.taltenor.widgets.CustomCheckBox;
import com.taltenor.widgets.CustomTextView;

public class BackupSettingsBinding extends BackupSettingsBaseBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // There are no include tags, so no slots hold child bindings.
        sIncludes = null;
        // Slot 0 is the root layout and IDs map to slots 1 through 10. The 11 passed to
        // mapBindings must equal the highest slot plus one.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ivBack, 1);
        sViewsWithIds.put(R.id.ivAccountType, 2);
        sViewsWithIds.put(R.id.tvAccountType, 3);
        sViewsWithIds.put(R.id.tvSpaceUsed, 4);
        sViewsWithIds.put(R.id.sbSpaceUsed, 5);
        sViewsWithIds.put(R.id.tvGetMoreSpace, 6);
        sViewsWithIds.put(R.id.cbEnableBackup, 7);
        sViewsWithIds.put(R.id.cbEnableWifi, 8);
        sViewsWithIds.put(R.id.tvBackedUpItems, 9);
        sViewsWithIds.put(R.id.tvLastSynchronised, 10);
    }

    // views
    @NonNull
    private final LinearLayout rootLayout;
    /**
     * Starts with all bits set, so hasPendingBindings reports true before the first
     * executeBindings.
     */
    private long mDirtyFlags = -1L;

    public BackupSettingsBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }

    private BackupSettingsBinding(DataBindingComponent bindingComponent, View root, Object bindings[]) {
        super(bindingComponent, root, 0
                , (CustomCheckBox) bindings[7]
                , (CustomCheckBox) bindings[8]
                , (ImageView) bindings[2]
                , (ImageView) bindings[1]
                , (SeekBar) bindings[5]
                , (CustomTextView) bindings[3]
                , (CustomTextView) bindings[9]
                , (CustomTextView) bindings[6]
                , (CustomTextView) bindings[10]
                , (CustomTextView) bindings[4]
        );
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the marker tag that mapBindings used to recognise the root view.
        this.rootLayout.setTag(null);
        // Stores this binding on the root view so it can later be looked up from that view.
        setRootTag(root);
        // Marks everything dirty and schedules the first rebind.
        invalidateAll();
    }


    @Override
    public void invalidateAll() {

        synchronized (this) {
            // One bit is enough because there are no variables; any non-zero value means work is
            // pending.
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
            // Flags are read and cleared under the lock, so an invalidateAll that runs afterwards
            // sets them again and requests another rebind. Nothing else is bound here.
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No layout variables exist, so every variable ID is rejected.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
