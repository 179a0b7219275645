/*
 * Builds the home screen binding from an inflated view tree that contains an included toolbar
 * layout. mapBindings fills a 12-slot array using the include table and the ID table, and the
 * private constructor casts the slots into the base fields. The toolbar's binding is kept in step:
 * invalidateAll, hasPendingBindings and executeBindings each forward to it after handling this
 * binding's own dirty flag.
 */
package com.taltenor.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.taltenor.R;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

public class HomeBinding extends HomeBaseBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // The include sits inside slot 1 (llContent) and its binding lands in slot 2. The size 12
        // matches the slot count handed to mapBindings.
        sIncludes = new ViewDataBinding.IncludedLayouts(12);
        sIncludes.setIncludes(1
                , new String[]{"toolbar"}
                , new int[]{2}
                , new int[]{R.layout.toolbar});
        // IDs take slots 3 to 11, after the root (0), llContent (1) and the toolbar (2).
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tabs, 3);
        sViewsWithIds.put(R.id.viewpager, 4);
        sViewsWithIds.put(R.id.viewFloat, 5);
        sViewsWithIds.put(R.id.fabMenu, 6);
        sViewsWithIds.put(R.id.fabCamera, 7);
        sViewsWithIds.put(R.id.fabGallery, 8);
        sViewsWithIds.put(R.id.fabAddAlbum, 9);
        sViewsWithIds.put(R.id.fabAddSharedAlbum, 10);
        sViewsWithIds.put(R.id.fabJoinSharedAlbum, 11);
    }

    // views
    @NonNull
    private final FrameLayout rootLayout;
    /**
     * All bits are set at creation, so work is pending until the first executeBindings.
     */
    private long mDirtyFlags = -1L;

    public HomeBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }

    private HomeBinding(DataBindingComponent bindingComponent, View root, Object bindings[]) {
        // Slots are mapped to the base's parameter order: fabCamera is slot 7 and fabAddAlbum slot
        // 9, so reordering either list breaks the casts' meaning without a type error.
        super(bindingComponent, root, 1
                , (FloatingActionButton) bindings[7]
                , (FloatingActionButton) bindings[8]
                , (FloatingActionButton) bindings[9]
                , (FloatingActionButton) bindings[10]
                , (FloatingActionButton) bindings[11]
                , (FloatingActionMenu) bindings[6]
                , (LinearLayout) bindings[1]
                , (TabLayout) bindings[3]
                , (ToolbarTitleBaseBinding) bindings[2]
                , (View) bindings[5]
                , (ViewPager) bindings[4]
        );
        // llContent has no ID entry and holds the include, so it is found by its tag; that tag is
        // cleared here, like the root's.
        this.llContent.setTag(null);
        this.rootLayout = (FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }


    @Override
    public void invalidateAll() {

        synchronized (this) {
            // Bit 0x2 marks this binding dirty. The toolbar tracks its own flags, which is why it
            // is invalidated separately next.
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
        // Pending work in the included toolbar also counts, so callers that poll this binding see
        // the child's state.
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
        // Runs the toolbar's pending bindings right away, so one pass on this binding also updates
        // the toolbar.
        executeBindingsOn(toolbar);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // There are no variables, so any ID returns false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
