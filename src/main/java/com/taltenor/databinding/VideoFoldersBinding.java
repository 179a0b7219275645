/*
 * Exposes the views of a video folder list screen: an AdView, an error panel and its message, the
 * LinearLayout root and the RecyclerView. A subclass passes all five to the constructor, which
 * stores them once in final fields.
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

public abstract class VideoFoldersBinding extends ViewDataBinding {

    @NonNull
    public final AdView adView;

    @NonNull
    public final LinearLayout errorLayout;

    @NonNull
    public final LinearLayout rootLayout;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final CustomTextView errorText;

    /**
     * Order is ad, error panel, root, list, error text; the two LinearLayout parameters share a
     * type, so swapping them still compiles.
     */
    protected VideoFoldersBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, AdView adView, LinearLayout errorLayout, LinearLayout rootLayout, RecyclerView recyclerView, CustomTextView errorText) {

        super(bindingComponent, root, localFieldCount);
        this.adView = adView;
        this.errorLayout = errorLayout;
        this.rootLayout = rootLayout;
        this.recyclerView = recyclerView;
        this.errorText = errorText;
    }

}
