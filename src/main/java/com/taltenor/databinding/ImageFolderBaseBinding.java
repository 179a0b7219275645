/*
 * Abstract holder for a screen with an ad view, a floating action menu with two buttons, bottom
 * bars with unlock and delete items, a list, error and size labels, and an included toolbar
 * binding. A subclass finds every view and passes it in through the constructor. The toolbar child
 * is registered with setContainedBinding so that it is handled as part of this binding.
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

public abstract class ImageFolderBaseBinding extends ViewDataBinding {

    @NonNull
    public final AdView adView;
    @NonNull
    public final FloatingActionMenu fabMenu;
    @NonNull
    public final LinearLayout ivDelete;
    @NonNull
    public final LinearLayout ivUnlock;
    @NonNull
    public final LinearLayout llBottomUnlock;
    @NonNull
    public final FloatingActionButton fabCamera;
    @NonNull
    public final FloatingActionButton fabGallery;
    @NonNull
    public final CustomTextView tvError;
    @NonNull
    public final CustomTextView tvSize;
    @NonNull
    public final View viewFloat;
    @NonNull
    public final LinearLayout llBottomBar;
    @NonNull
    public final RecyclerView rvImageFolders;

    // views
    @NonNull
    public final ToolbarTitleBaseBinding toolbar;

    /**
     * The parameter order does not follow the field order: fabCamera comes third, before ivDelete,
     * and toolbar sits between rvImageFolders and tvError. A subclass must pass its views in
     * exactly this order, because several of them share a type and a swap would still compile.
     */
    protected ImageFolderBaseBinding(DataBindingComponent component, View root, int fieldCount, AdView adView, FloatingActionMenu fabMenu, FloatingActionButton fabCamera, LinearLayout ivDelete, FloatingActionButton fabGallery, LinearLayout ivUnlock, LinearLayout llBottomUnlock,

                                     LinearLayout llBottomBar, RecyclerView rvImageFolders, ToolbarTitleBaseBinding toolbar,

                                     CustomTextView tvError,

                                     CustomTextView tvSize,

                                     View viewFloat) {

        // fieldCount is passed through to ViewDataBinding unchanged.
        super(component, root, fieldCount);

        this.adView = adView;


        this.fabMenu = fabMenu;


        this.fabCamera = fabCamera;

        this.ivDelete = ivDelete;
        this.fabGallery = fabGallery;

        this.ivUnlock = ivUnlock;
        this.llBottomUnlock = llBottomUnlock;
        this.llBottomBar = llBottomBar;
        this.rvImageFolders = rvImageFolders;
        this.toolbar = toolbar;

        // Registers the included binding as a child of this one. It must come after the assignment
        // above, because it reads the field.
        setContainedBinding(this.toolbar);

        this.tvError = tvError;
        this.tvSize = tvSize;

        this.viewFloat = viewFloat;

    }

}
