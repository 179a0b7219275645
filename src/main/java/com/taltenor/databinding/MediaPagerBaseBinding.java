/*
 * Abstract holder for a pager screen with an included toolbar binding and a bottom bar of delete,
 * move-to-album, rotate, share and unlock image views. A subclass finds the views and passes them
 * in, and the included toolbar is registered as a child through setContainedBinding.
 */
package com.taltenor.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.LinearLayout;

public abstract class MediaPagerBaseBinding extends ViewDataBinding {

    @NonNull
    public final AppCompatImageView ivDelete;
    @NonNull
    public final AppCompatImageView ivMoveToAlbum;
    @NonNull
    public final AppCompatImageView ivRotate;
    @NonNull
    public final AppCompatImageView ivShare;
    @NonNull
    public final AppCompatImageView ivUnlock;
    @NonNull
    public final LinearLayout llBottomUnlock;
    @NonNull
    public final ViewPager pager;

    @NonNull
    public final ToolbarTitleLayoutBaseBinding toolbarBlue;

    /**
     * The five image views share one type and are taken in alphabetical order of field name. A
     * caller must match that order, because a swap would compile.
     */
    protected MediaPagerBaseBinding(DataBindingComponent component, View root, int fieldCount, AppCompatImageView ivDelete, AppCompatImageView ivMoveToAlbum, AppCompatImageView ivRotate, AppCompatImageView ivShare, AppCompatImageView ivUnlock, LinearLayout llBottomUnlock, ViewPager pager, ToolbarTitleLayoutBaseBinding toolbarBlue) {

        super(component, root, fieldCount);

        this.ivDelete = ivDelete;
        this.ivMoveToAlbum = ivMoveToAlbum;
        this.ivRotate = ivRotate;
        this.ivShare = ivShare;
        this.ivUnlock = ivUnlock;
        this.llBottomUnlock = llBottomUnlock;
        this.pager = pager;

        this.toolbarBlue = toolbarBlue;

        // Registers the include as a child binding. It must follow the assignment, because it
        // reads the field.
        setContainedBinding(this.toolbarBlue);

    }

}
