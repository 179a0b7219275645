/*
 * Holds final, typed references to the views of one screen layout, among them an AdView, a
 * FloatingActionMenu with two FloatingActionButtons, several LinearLayouts, a RecyclerView, two
 * CustomTextViews and a plain View, so callers reach them without view lookups. A concrete
 * subclass finds the views and passes them to the constructor, which hands the root and local
 * field count to ViewDataBinding and then stores each view. The included toolbar is kept as its
 * own ToolbarTitleBaseBinding and linked to this binding as a contained child.
 */
package com.taltenor.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.taltenor.widgets.CustomTextView;

public abstract class ActivityVideoListBinding extends ViewDataBinding {
    @NonNull
    public final AdView adView;
    @NonNull
    public final FloatingActionMenu fabMenu;
    @NonNull
    public final FloatingActionButton fabCamera;
    @NonNull
    public final LinearLayout ivDelete;
    @NonNull
    public final FloatingActionButton fabGallery;
    @NonNull
    public final LinearLayout ivUnlock;
    @NonNull
    public final LinearLayout llBottomUnlock;
    @NonNull
    public final LinearLayout llTop;
    @NonNull
    public final RecyclerView rvVideoList;
    @NonNull
    public final ToolbarTitleBaseBinding toolbar;
    @NonNull
    public final CustomTextView tvError;
    @NonNull
    public final CustomTextView tvSize;
    @NonNull
    public final View viewFloat;

    /**
     * Parameters come in a different order from the field declarations, so a subclass must match
     * each argument by position and type, not by the order of the fields above.
     */
    protected ActivityVideoListBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
            , AdView adView, FloatingActionMenu fabMenu, FloatingActionButton fabCamera
            , LinearLayout ivDelete, FloatingActionButton fabGallery, LinearLayout ivUnlock
            , LinearLayout llBottomUnlock, LinearLayout llTop, RecyclerView rvVideoList
            , ToolbarTitleBaseBinding toolbar, CustomTextView tvError, CustomTextView tvSize
            , View viewFloat) {
        super(bindingComponent, root, localFieldCount);
        this.adView = adView;
        this.fabMenu = fabMenu;
        this.fabCamera = fabCamera;
        this.ivDelete = ivDelete;
        this.fabGallery = fabGallery;
        this.ivUnlock = ivUnlock;
        this.llBottomUnlock = llBottomUnlock;
        this.llTop = llTop;
        this.rvVideoList = rvVideoList;
        this.toolbar = toolbar;
        // This runs only after the field is assigned, so setContainedBinding gets the toolbar
        // binding just stored rather than null.
        setContainedBinding(this.toolbar);
        this.tvError = tvError;
        this.tvSize = tvSize;
        this.viewFloat = viewFloat;
    }
}
