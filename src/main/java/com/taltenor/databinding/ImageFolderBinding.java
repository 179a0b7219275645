/*
 * Binds a FrameLayout screen made of many mapped views plus an included toolbar layout.
 * mapBindings fills 14 slots: 0 is the root, 1 is the view that holds the include, 2 is the
 * toolbar child binding and 3 to 13 come from sViewsWithIds. Bind calls reach the child as well:
 * invalidateAll() dirties it, hasPendingBindings() also asks it, and executeBindings() runs its
 * pending work.
 */
package com.taltenor.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;
import com.taltenor.R;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.taltenor.widgets.CustomTextView;

public class ImageFolderBinding extends ImageFolderBaseBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(14);

    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {

        // The include sits inside the view in slot 1. Its "toolbar" tag produces the child binding
        // stored in slot 2.
        sIncludes.setIncludes(1, new String[]{"toolbar"}, new int[]{2}, new int[]{R.layout.toolbar});

        sViewsWithIds = new SparseIntArray();

        // Slot 3; slots 0 to 2 are already taken by the root, the include's parent and the
        // include.
        sViewsWithIds.put(R.id.tvSize, 3);

        sViewsWithIds.put(R.id.rvImageFolders, 4);

        sViewsWithIds.put(R.id.tvError, 5);

        sViewsWithIds.put(R.id.adView, 6);

        sViewsWithIds.put(R.id.llBottom_unlock, 7);

        sViewsWithIds.put(R.id.ivUnlock, 8);

        sViewsWithIds.put(R.id.ivDelete, 9);

        sViewsWithIds.put(R.id.viewFloat, 10);

        sViewsWithIds.put(R.id.fabMenu, 11);

        // The ivCamera id fills slot 12, which the constructor passes on as fabCamera; ivGallery
        // in slot 13 likewise becomes fabGallery.
        sViewsWithIds.put(R.id.ivCamera, 12);

        sViewsWithIds.put(R.id.ivGallery, 13);

    }

    /**
     * Starts with every bit set until the constructor's invalidateAll() replaces it with 0x2.
     */
    private long mDirtyFlags = -1;

    @NonNull

    private final FrameLayout rootFrame;

    public ImageFolderBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {

        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));

    }

    private ImageFolderBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {

        // The 1 reserves one observable field slot, while the layouts without includes pass 0.
        // Slot 2 must hold a ToolbarTitleBaseBinding subclass such as ToolbarTitleBinding, or the
        // cast throws.
        super(bindingComponent, root, 1

                , (AdView) bindings[6]

                , (FloatingActionMenu) bindings[11]

                , (FloatingActionButton) bindings[12]

                , (LinearLayout) bindings[9]

                , (FloatingActionButton) bindings[13]

                , (LinearLayout) bindings[8]

                , (LinearLayout) bindings[7]

                , (LinearLayout) bindings[1]

                , (RecyclerView) bindings[4]

                , (ToolbarTitleBaseBinding) bindings[2]

                , (CustomTextView) bindings[5]

                , (CustomTextView) bindings[3]

                , (View) bindings[10]

        );

        // Slot 1 has no entry in sViewsWithIds; it is the include's parent, and its tag is cleared
        // just like the root's.
        this.llBottomBar.setTag(null);

        this.rootFrame = (FrameLayout) bindings[0];

        this.rootFrame.setTag(null);

        setRootTag(root);

        invalidateAll();

    }

    @Override

    public void invalidateAll() {

        synchronized (this) {

            // Only 0x2 is set here; any nonzero value still reads as pending.
            mDirtyFlags = 0x2L;

        }

        // Marks the child dirty as well, so the whole tree rebinds together.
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

        // Checked outside this object's lock, because the child guards its own flags.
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

        // The child's bindings run after this object's own flags are cleared.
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
