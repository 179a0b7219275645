/*
 * Holds final, typed references to a pager screen's views: a ViewPager, a LinearLayout and four
 * AppCompatImageViews, plus an included toolbar kept as its own ToolbarTitleLayoutBaseBinding. A
 * concrete subclass finds them and passes them to the constructor. The constructor forwards the
 * root and local field count to ViewDataBinding, stores each view and then links the toolbar
 * binding to this one as a contained child.
 */
package com.taltenor.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.LinearLayout;

public abstract class ImagePagerBinding extends ViewDataBinding {
    @NonNull
    public final ToolbarTitleLayoutBaseBinding toolbar;
    @NonNull
    public final LinearLayout llBottom;
    @NonNull
    public final AppCompatImageView ivShareButton;
    @NonNull
    public final AppCompatImageView ivUnlockButton;
    @NonNull
    public final AppCompatImageView ivRotateButton;
    @NonNull
    public final AppCompatImageView ivDeleteButton;
    @NonNull
    public final ViewPager pager;

    /**
     * Arguments are taken by position in this order, which differs from the field declarations
     * above, so a subclass must follow the parameter list.
     */
    protected ImagePagerBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
            , AppCompatImageView ivDeleteButton, AppCompatImageView ivRotateButton
            , AppCompatImageView ivShareButton, AppCompatImageView ivUnlockButton
            , LinearLayout llBottom, ViewPager pager, ToolbarTitleLayoutBaseBinding toolbar) {
        super(bindingComponent, root, localFieldCount);
        this.ivDeleteButton = ivDeleteButton;
        this.ivRotateButton = ivRotateButton;
        this.ivShareButton = ivShareButton;
        this.ivUnlockButton = ivUnlockButton;
        this.llBottom = llBottom;
        this.pager = pager;
        this.toolbar = toolbar;
        // This must follow the assignment, or setContainedBinding would receive a null toolbar.
        setContainedBinding(this.toolbar);
    }
}
