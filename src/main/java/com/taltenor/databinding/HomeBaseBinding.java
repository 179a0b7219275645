/*
 * Holds typed references to the home screen's widgets: five floating action buttons and their
 * menu, the content container, the tab strip, the pager, a floating view, and the included
 * toolbar's own binding. The protected constructor stores each reference once in a public final
 * field. It also registers the toolbar binding as contained in this one, so a subclass must pass a
 * fully resolved toolbar binding.
 */
package com.taltenor.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

public abstract class HomeBaseBinding extends ViewDataBinding {

    // views
    @NonNull
    public final FloatingActionButton fabCamera;
    @NonNull
    public final FloatingActionButton fabGallery;
    @NonNull
    public final FloatingActionButton fabAddAlbum;
    @NonNull
    public final FloatingActionButton fabAddSharedAlbum;
    @NonNull
    public final FloatingActionButton fabJoinSharedAlbum;
    @NonNull
    public final FloatingActionMenu fabMenu;
    @NonNull
    public final LinearLayout llContent;
    @NonNull
    public final TabLayout tabs;
    @NonNull
    public final ToolbarTitleBaseBinding toolbar;
    @NonNull
    public final View viewFloat;
    @NonNull
    public final ViewPager viewpager;

    protected HomeBaseBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
            , FloatingActionButton fabCamera
            , FloatingActionButton fabGallery
            , FloatingActionButton fabAddAlbum
            , FloatingActionButton fabAddSharedAlbum
            , FloatingActionButton fabJoinSharedAlbum
            , FloatingActionMenu fabMenu
            , LinearLayout llContent
            , TabLayout tabs
            , ToolbarTitleBaseBinding toolbar
            , View viewFloat
            , ViewPager viewpager
    ) {
        super(bindingComponent, root, localFieldCount);
        this.fabCamera = fabCamera;
        this.fabGallery = fabGallery;
        this.fabAddAlbum = fabAddAlbum;
        this.fabAddSharedAlbum = fabAddSharedAlbum;
        this.fabJoinSharedAlbum = fabJoinSharedAlbum;
        this.fabMenu = fabMenu;
        this.llContent = llContent;
        this.tabs = tabs;
        this.toolbar = toolbar;
        // Registering the child makes rebind requests from the toolbar binding go through this
        // binding, keeping the two in one rebind pass. It must follow the assignment because it
        // reads the field.
        setContainedBinding(this.toolbar);
        this.viewFloat = viewFloat;
        this.viewpager = viewpager;
    }

}
