/*
 * Holds the five views of a list screen, which has a banner ad, an error area and a RecyclerView,
 * as public final fields so callers get them typed. The constructor only passes the root and the
 * local field count to ViewDataBinding and then stores each view; it adds no refresh logic of its
 * own.
 */
package com.taltenor.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;
import com.taltenor.widgets.CustomTextView;

public abstract class AdListBindingBase extends ViewDataBinding {

    @NonNull
    public final AdView adView;
    @NonNull
    public final LinearLayout llError;
    @NonNull
    public final LinearLayout rootLayout;
    @NonNull
    public final RecyclerView rvImageFolders;
    @NonNull
    public final CustomTextView tvError;

    /**
     * Argument order is the contract with subclasses; ImageFoldersBindingImpl passes its slot 0
     * root as rootLayout.
     */
    protected AdListBindingBase(DataBindingComponent bindingComponent, View root, int localFieldCount
        , AdView adView
        , LinearLayout llError
        , LinearLayout rootLayout
        , RecyclerView rvImageFolders
        , CustomTextView tvError) {
        super(bindingComponent, root, localFieldCount);
        this.adView = adView;
        this.llError = llError;
        this.rootLayout = rootLayout;
        this.rvImageFolders = rvImageFolders;
        this.tvError = tvError;
    }
}
