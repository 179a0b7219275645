/*
 * Builds the intro screen binding. The ID table assigns the skip label, pager and indicator to
 * slots 1 to 3, mapBindings fills a 4-slot array, and the private constructor hands them to
 * IndicatorPagerBaseBinding in indicator, pager, skip order. With no variables, observables or
 * includes, the dirty flag only records whether invalidateAll has run since the last
 * executeBindings.
 */
package com.taltenor.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.taltenor.R;
import me.relex.circleindicator.CircleIndicator;
import com.taltenor.widgets.CustomTextView;

public class IntroBinding extends IndicatorPagerBaseBinding {

    /**
     * There are no included layouts, so mapBindings receives null here.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.skip, 1);
        sViewsWithIds.put(R.id.pager, 2);
        sViewsWithIds.put(R.id.indicator, 3);
    }

    // views
    @NonNull
    private final LinearLayout rootLayout;
    private long mDirtyFlags = -1L;

    public IntroBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private IntroBinding(DataBindingComponent bindingComponent, View root, Object bindings[]) {
        // Passes 0 local fields because nothing is observed. The argument order is the base
        // constructor's, not slot order, so bindings[3] comes first.
        super(bindingComponent, root, 0
                , (CircleIndicator) bindings[3]
                , (ViewPager) bindings[2]
                , (CustomTextView) bindings[1]
        );
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Sets the flag and schedules a rebind, so executeBindings runs once for the first frame.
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
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so every change is ignored and never triggers a
        // rebind.
        return false;
    }
}
