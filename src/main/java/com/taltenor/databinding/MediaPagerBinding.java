/*
 * Binds a LinearLayout screen with a pager, a bottom bar of action images and an included
 * toolbar_blue layout. mapBindings fills nine slots: 0 is the root, 1 is the toolbar child binding
 * and 2 to 8 come from sViewsWithIds. invalidateAll() and hasPendingBindings() also reach the
 * child, and executeBindings() clears this object's flags before running the child's pending work.
 */
package com.taltenor.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatImageView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.taltenor.R;

public class MediaPagerBinding extends MediaPagerBaseBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(9);

    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {

        // The include sits directly in the root (slot 0), and its child binding is stored in slot
        // 1.
        sIncludes.setIncludes(0, new String[]{"toolbar_blue"}, new int[]{1}, new int[]{R.layout.toolbar_blue});

        sViewsWithIds = new SparseIntArray();

        // Slot 2 onward; 0 and 1 are taken by the root and the include.
        sViewsWithIds.put(R.id.pager, 2);

        sViewsWithIds.put(R.id.llBottom_unlock, 3);

        sViewsWithIds.put(R.id.ivShare, 4);

        sViewsWithIds.put(R.id.ivUnlock, 5);

        sViewsWithIds.put(R.id.ivMoveToAlbum, 6);

        sViewsWithIds.put(R.id.ivRotate, 7);

        sViewsWithIds.put(R.id.ivDelete, 8);

    }

    /**
     * All bits are set until the constructor's invalidateAll() writes 0x2.
     */
    private long mDirtyFlags = -1;

    @NonNull

    private final LinearLayout llRoot;

    public MediaPagerBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {

        // 9 slots: the root, the include and seven ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));

    }

    private MediaPagerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {

        // The 1 reserves one observable field slot. Slot 1 must hold a
        // ToolbarTitleLayoutBaseBinding subclass such as ToolbarTitleLayoutBinding, or the cast
        // throws. The images are passed in base-parameter order: 8 delete, 6 move, 7 rotate, 4
        // share, 5 unlock.
        super(bindingComponent, root, 1
                , (AppCompatImageView) bindings[8]
                , (AppCompatImageView) bindings[6]
                , (AppCompatImageView) bindings[7]
                , (AppCompatImageView) bindings[4]
                , (AppCompatImageView) bindings[5]
                , (LinearLayout) bindings[3]
                , (ViewPager) bindings[2]
                , (ToolbarTitleLayoutBaseBinding) bindings[1]
        );

        this.llRoot = (LinearLayout) bindings[0];

        // The tag is cleared after mapping; setRootTag and then invalidateAll() finish setup.
        this.llRoot.setTag(null);

        setRootTag(root);

        invalidateAll();

    }

    @Override

    public void invalidateAll() {

        synchronized (this) {

            // Any nonzero value counts as pending.
            mDirtyFlags = 0x2L;

        }

        // Marks the child dirty too, so that one rebind covers both.
        toolbarBlue.invalidateAll();

        requestRebind();

    }

    @Override

    public boolean hasPendingBindings() {

        synchronized (this) {

            if (mDirtyFlags != 0) {

                return true;

            }

        }

        // Called outside this object's lock; the child guards its own flags.
        if (toolbarBlue.hasPendingBindings()) {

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

        // Runs the child's bindings after this object's flags are cleared.
        executeBindingsOn(toolbarBlue);

    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No variables exist, so every id is refused.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
