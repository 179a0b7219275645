/*
 * Holds seven views of a screen with an ad banner, an ad image, a titled RecyclerView, an
 * empty-state area and a container, as public final fields. The constructor passes the root and
 * the local field count to ViewDataBinding and then stores each view unchanged. It does no refresh
 * work; that belongs to whichever subclass finds the views.
 */
package com.taltenor.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;
import com.taltenor.widgets.CustomTextView;

public abstract class ListAdBindingBase extends ViewDataBinding {

    @NonNull
    public final AdView adView;
    @NonNull
    public final AppCompatImageView ivAdImage;
    @NonNull
    public final LinearLayout llEmpty;
    @NonNull
    public final LinearLayout llContainer;
    @NonNull
    public final RecyclerView rvList;
    @NonNull
    public final CustomTextView tvEmpty;
    @NonNull
    public final CustomTextView tvTitle;

    /**
     * Seven view parameters follow the count, in the order of the fields; a subclass must cast
     * each slot to the matching type before calling this.
     */
    protected ListAdBindingBase(DataBindingComponent bindingComponent, View root, int localFieldCount
        , AdView adView
        , AppCompatImageView ivAdImage
        , LinearLayout llEmpty
        , LinearLayout llContainer
        , RecyclerView rvList
        , CustomTextView tvEmpty
        , CustomTextView tvTitle) {
        super(bindingComponent, root, localFieldCount);
        this.adView = adView;
        this.ivAdImage = ivAdImage;
        this.llEmpty = llEmpty;
        this.llContainer = llContainer;
        this.rvList = rvList;
        this.tvEmpty = tvEmpty;
        this.tvTitle = tvTitle;
    }
}
