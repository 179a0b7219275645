/*
 * Holds a frame container, a circle indicator, a custom view pager and the included toolbar
 * binding, each set once by the protected constructor and exposed as public final fields.
 */
package com.taltenor.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.FrameLayout;

import me.relex.circleindicator.CircleIndicator;
import com.taltenor.widgets.CustomViewPager;

public abstract class ViewPagerBaseBinding extends ViewDataBinding {

    // views
    @NonNull
    public final FrameLayout frameRoot;
    @NonNull
    public final CircleIndicator indicator;
    @NonNull
    public final ToolbarTitleBaseBinding toolbar;
    @NonNull
    public final CustomViewPager vpLogin;

    protected ViewPagerBaseBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
            , FrameLayout frameRoot
            , CircleIndicator indicator
            , ToolbarTitleBaseBinding toolbar
            , CustomViewPager vpLogin
    ) {
        super(bindingComponent, root, localFieldCount);
        this.frameRoot = frameRoot;
        this.indicator = indicator;
        this.toolbar = toolbar;
        // Registers the toolbar as a contained binding so its rebind requests are routed through
        // this one.
        setContainedBinding(this.toolbar);
        this.vpLogin = vpLogin;
    }

}
